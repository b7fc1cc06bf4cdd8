/*
 * Stores one user's credentials and profile for an external provider as a Realm object, with the
 * provider recorded as a short code string. The nested enum supplies those codes, and
 * findByProvider looks a record up by them in the default Realm. The realmGet$ and realmSet$
 * methods meet the Realm proxy interface by reading and writing the public fields directly, so a
 * field and its accessor always hold the same value.
 */
package com.albelix.modal;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.com_albelix_modal_ApiUserRealmProxyInterface;

public class ApiUser extends RealmObject implements com_albelix_modal_ApiUserRealmProxyInterface{
    /**
     * Each constant carries the code stored in the provider column. toString returns that code
     * rather than the constant name, so GLADSTONE.toString() is "gs", and that string is what
     * findByProvider queries.
     */
    public enum ApiUserProvider{
        MF ("mf"),
        BL("bl") ,
        LEGEND("legend"),
        GLADSTONE ("gs");

        private final String name;

        ApiUserProvider(String s) {
            name = s;
        }

        /**
         * Compares against the code, case-sensitively: GLADSTONE.equalsName("gs") is true, while
         * GLADSTONE.equalsName("GLADSTONE") is false.
         */
        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }

    public String id;
    public String userId;
    public String sessionKey;
    public String provider;
    public String username;
    public String token;
    public String tokenValue;
    public String lastName;
    public String firstName;
    public String email;
    public String mobile;
    public String accountId;
    public String photoUrl;
    /**
     * Boxed so a record can have no sort order; an unset value reads back as null rather than the
     * 0 an int field would give.
     */
    public Integer sortOrder;


    /**
     * Opens the default Realm and returns the first record whose provider equals
     * provider.toString(), or null if none matches. A null argument throws NullPointerException
     * before the query runs, and when several records share a code only one of them is returned.
     */
    public static ApiUser findByProvider(ApiUserProvider provider){

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ApiUser> query = realm.where(ApiUser.class);
        query.equalTo("provider", provider.toString());
        return query.findFirst();

    }

    public ApiUser() {

        super();
        // Every new instance starts as an MF user ("mf") until realmSet$provider sets another code.
        this.realmSet$provider(ApiUserProvider.MF.toString());
    }


    /**
     * Each accessor pair below assigns or returns its field with no checks, so null and empty
     * strings are stored exactly as passed.
     */
    @Override
    public void realmSet$sortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void realmSet$provider(String  provider) {
        this.provider = provider;
    }


    @Override
    public void realmSet$token(String  token) {
        this.token = token;
    }



    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$provider() {
        return provider;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }


    @Override
    public void realmSet$accountId(String  accountId) {
        this.accountId = accountId;
    }

    @Override
    public String realmGet$email() {
        return email;
    }


    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$photoUrl(String  photoUrl) {
        this.photoUrl = photoUrl;
    }


    @Override
    public void realmSet$sessionKey(String  sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String realmGet$accountId() {
        return accountId;
    }


    @Override
    public void realmSet$username(String  username) {
        this.username = username;
    }

    @Override
    public Integer realmGet$sortOrder() {
        return sortOrder;
    }

    @Override
    public String realmGet$sessionKey() {
        return sessionKey;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }
    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }
    @Override
    public String realmGet$username() {
        return username;
    }


    @Override
    public void realmSet$userId(String  userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$tokenValue() {
        return tokenValue;
    }
    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }
    @Override
    public String realmGet$lastName() {
        return lastName;
    }
    @Override
    public void realmSet$tokenValue(String  tokenValue) {
        this.tokenValue = tokenValue;
    }
    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

}
