package com.albelix.modal;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.e1_2;

/**
 * Realm-persisted account for one external provider. The provider field holds the short code of an
 * ApiUserProvider, not the constant name.
 */
public class ApiUser extends RealmObject implements e1_2{
    /**
     * Each constant carries the short code that is stored and queried on. For example, GLADSTONE
     * stores "gs", not "GLADSTONE".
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
         * Compares against the short code, case-sensitively. A null argument gives false.
         */
        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        /**
         * Returns the stored code, so string concatenation and queries see "mf", "bl", "legend" or
         * "gs".
         */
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
    public Integer sortOrder;


    /**
     * Returns the first matching record, or null when none matches. A null provider throws
     * NullPointerException when its code is read.
     */
    public static ApiUser findByProvider(ApiUserProvider provider){

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ApiUser> q = realm.where(ApiUser.class);
        q.equalTo("provider", provider.toString());
        ApiUser apiUser = q.findFirst();

        return apiUser;

    }

    public ApiUser() {

        super();
        // Every new instance starts as an MF user ("mf") until T sets another code.
        this.T(ApiUserProvider.MF.toString());
    }


    @Override
    public void P(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void T(String  provider) {
        this.provider = provider;
    }


    @Override
    public void a(String  token) {
        this.token = token;
    }



    @Override
    public String b() {
        return token;
    }

    @Override
    public String b0() {
        return provider;
    }

    @Override
    public String g() {
        return mobile;
    }


    @Override
    public void r(String  accountId) {
        this.accountId = accountId;
    }

    @Override
    public String f() {
        return email;
    }


    @Override
    public String d() {
        return photoUrl;
    }

    @Override
    public void i(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void h(String  photoUrl) {
        this.photoUrl = photoUrl;
    }


    @Override
    public void j(String  sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String o() {
        return accountId;
    }


    @Override
    public void l(String  username) {
        this.username = username;
    }

    @Override
    public Integer m() {
        return sortOrder;
    }

    @Override
    public String n() {
        return sessionKey;
    }

    @Override
    public String k() {
        return userId;
    }
    @Override
    public void p(String firstName) {
        this.firstName = firstName;
    }
    @Override
    public String q() {
        return username;
    }


    @Override
    public void e(String  userId) {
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
    public String s() {
        return tokenValue;
    }
    @Override
    public void t(String email) {
        this.email = email;
    }
    @Override
    public String u() {
        return lastName;
    }
    @Override
    public void w(String  tokenValue) {
        this.tokenValue = tokenValue;
    }
    @Override
    public void x(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String y() {
        return firstName;
    }

}
