package app.auth;

import io.realm.RealmObject;
import io.realm.a1_2;

/**
 * Stored session row. DevTokenManager.loadToken reads token as the pair's first value and
 * identityId as its second.
 */
public class SessionRecord extends RealmObject implements a1_2 {
    public String token;
    public String identityId;

    // getters & setters
    @Override
    public String b() {
        return token;
    }
    @Override
    public void a(String t) {
        this.token = t;
    }
    @Override
    public String A() {
        return identityId;
    }
    @Override
    public void L(String t) {
        this.identityId = t;
    }


}
