// Stand-in for Realm's generated proxy interface of Club (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface c1 {
    void C(int id);
    int realmGet$id();
    String realmGet$name();
    void realmSet$name(String name);
    void E(Long lastSelected);
    void Q(String street);
    void F(String city);
    void m0(String country);
    String W();
    void c(String accountId);
    void U(String zip);
    String v();
    String h0();
    String O();
    Long n0();
    String v0();
}
