// Stand-in for Realm's generated proxy interface of SessionRecord (outside library not available here):
// the accessors that the model overrides.
package io.realm;

public interface app_auth_SessionRecordRealmProxyInterface {
    String realmGet$token();
    void realmSet$token(String token);
    String realmGet$identityId();
    void realmSet$identityId(String identityId);
}
