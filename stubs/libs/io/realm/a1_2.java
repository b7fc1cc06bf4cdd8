// Stand-in for Realm's generated proxy interface of SessionRecord (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface a1_2 {
    String b();
    void a(String token);
    String A();
    void L(String identityId);
}
