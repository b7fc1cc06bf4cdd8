// Stand-in for Realm's generated proxy interface of AppUser (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface g1_2 {
    String m();
    void K(String providerId);
    String f();
    void t(String email);
    String y();
    void p(String firstName);
    String u();
    void x(String lastName);
    void l0(String provider);
    String b();
    String v();
    void c(String identityId);
    String n();
    void j(String refreshToken);
    void a(String token);
    String s();
    void w(String tokenValue);
    String o();
    void r(String accountId);
    String a0();
    void R(String contactIdentifierValue);
    String r0();
    void G(String customerId);
    String i0();
    void S(String swipe);
    String k0();
    String g();
    void i(String mobile);
    String q();
    void l(String username);
    String s0();
    void z(String qrCode);
    String d();
    void h(String photoUrl);
    String k();
    void e(String externalId);
}
