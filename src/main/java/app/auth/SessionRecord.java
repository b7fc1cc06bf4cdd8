/*
 * Realm model holding one developer token and its identity id. DevTokenManager.loadToken reads the
 * first record and clearToken deletes them all. The accessor methods implement Realm's generated
 * proxy interface.
 */
package app.auth;

import io.realm.RealmObject;
import io.realm.app_auth_SessionRecordRealmProxyInterface;

public class SessionRecord extends RealmObject implements app_auth_SessionRecordRealmProxyInterface {
    /**
     * Read through realmGet$token, which loadToken uses as the JWT checked for expiry.
     */
    public String token;
    public String identityId;

    // getters & setters
    @Override
    public String realmGet$token() {
        return token;
    }
    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }
    @Override
    public String realmGet$identityId() {
        return identityId;
    }
    @Override
    public void realmSet$identityId(String identityId) {
        this.identityId = identityId;
    }


}
