// Stand-in for Realm's generated proxy interface of ApiUser (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface e1_2 {
    void P(Integer sortOrder);
    void T(String provider);
    void a(String token);
    String b();
    String b0();
    String g();
    void r(String accountId);
    String f();
    String d();
    void i(String mobile);
    void h(String photoUrl);
    void j(String sessionKey);
    String o();
    void l(String username);
    Integer m();
    String n();
    String k();
    void p(String firstName);
    String q();
    void e(String userId);
    String realmGet$id();
    void realmSet$id(String id);
    String s();
    void t(String email);
    String u();
    void w(String tokenValue);
    void x(String lastName);
    String y();
}
