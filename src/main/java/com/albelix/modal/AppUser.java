/*
 * Persists user accounts from several login providers in Realm, telling them apart by a short
 * provider code and finding them either by providerId or by provider plus accountId. The static
 * finders query the default Realm; most return the live object, while findMfUsersByAccountId
 * returns detached copies. fromGladstoneJson and the updateFrom methods fill fields from
 * provider-specific JSON and skip missing keys. save writes the object back with
 * copyToRealmOrUpdate, and for "mf" users it also clears AppContext's currentUser.
 * deleteByProviderId removes matching rows inside a transaction.
 */
package com.albelix.modal;

import android.util.Log;


import app.club.AppContext;
import app.club.Club;

import com.albelix.myfitapplib.App;
import com.albelix.pendleleisuretrust.R;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import io.realm.com_albelix_modal_AppUserRealmProxyInterface;
import io.realm.log.RealmLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sync.SyncState;

public class AppUser extends RealmObject implements com_albelix_modal_AppUserRealmProxyInterface {

    /**
     * Takes the account id from the AppContext instance. It returns null when no account id is
     * set, and otherwise a list of detached "mf" copies that may be empty.
     */
    public static ArrayList<AppUser> findCurrentUsers(){
        String accountId = AppContext.getInstance().getAccountId();
        if (accountId != null) {
            return findMfUsersByAccountId(accountId);
        }
        return null;
    }

    /**
     * Looks up by the composed providerId rather than by the provider and accountId columns:
     * account id "123" searches for providerId "mf-123". It returns null when there is no account
     * id.
     */
    public static AppUser findMfUser(){
        String accountId = AppContext.getAccountId();
        if (accountId != null) {
            return findByProviderId("mf-" + accountId);
        }
        return null;
    }

    /**
     * Starts from the localized "me" resource string and replaces it with the names that are
     * present and non-empty: first "Ann" and last "Lee" give "Ann Lee", a null first name with
     * last "Lee" gives "Lee", and two empty names keep the resource string.
     */
    public String getDisplayName () {
        String displayName = App.instance.getResources().getString( R.string.me);

        if (this.realmGet$firstName() != null && !this.realmGet$firstName().isEmpty() ) {
            displayName = this.realmGet$firstName();
            if (this.realmGet$lastName() != null && !this.realmGet$lastName().isEmpty() ) {
                displayName =  util.UrlBuilder.concat(displayName, " ").append(this.realmGet$lastName()).toString();
            }
        } else if (this.realmGet$lastName() != null && !this.realmGet$lastName().isEmpty() ) {
            displayName = this.realmGet$lastName();
        }

        return displayName;
    }

    /**
     * Takes the account id from the current club instead of AppContext, and matches the provider
     * "mf" and accountId columns. It returns null when there is no club or its account id is null.
     */
    public static AppUser findCurrentMfUser() {
        Club club = AppContext.getInstance().getClub();
        if (club != null && club.getAccountId() != null && club.getAccountId().length() >= 0) {
            String accountId = club.getAccountId();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<AppUser> query = realm.where(AppUser.class);
            query.equalTo("provider", "mf");
            query.equalTo("accountId", accountId);
            return query.findFirst();
        }
        return null;
    }

    /**
     * App.instance.cache is cleared first, even when no row matches providerId.
     */
    public static void deleteByProviderId(String  providerId) {

        Realm realm = Realm.getDefaultInstance();
        App.instance.cache.clear();
        RealmQuery<AppUser> query = realm.where(AppUser.class);
        query.equalTo("providerId", providerId);
        RealmResults<AppUser> users = query.findAll();

        realm.checkIfValid();
        // Refuses to write on the main thread unless the Realm configuration allows UI-thread
        // writes, throwing RealmException before any transaction opens.
        if (realm.sharedRealm.capabilities.isMainThread() && !realm.configuration.isAllowWritesOnUiThread()) {
            throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        // All matching rows are deleted in one transaction. On any failure the transaction is
        // cancelled if it is still open and the error is rethrown, so either every matched row
        // goes or none does.
        realm.beginTransaction();
        try {
            for (AppUser user : users) {
                user.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }

        if (users.size() > 0) {
            SyncState.getInstance().cachedState = null;
        }

    }

    /**
     * A null providerId returns null without opening Realm; otherwise this returns the first
     * managed row with that providerId, or null.
     */
    public static AppUser findByProviderId(String  providerId) {
        if (providerId == null) {
            return null;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<AppUser> query = realm.where(AppUser.class);
        query.equalTo("providerId", providerId);
        return query.findFirst();
    }

    /**
     * With a null accountId the query can match a row whose accountId is null; the check below
     * turns that match into null, so a null argument always yields null.
     */
    public static AppUser findGladstoneByAccountId(String  accountId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<AppUser> query = realm.where(AppUser.class);
        query.equalTo("provider", "gs");
        query.equalTo("accountId", accountId);

        AppUser appUser = query.findFirst();

        if (appUser != null && appUser.getAccountId() == null) {
            return null;
        }

        return appUser;
    }

    /**
     * copyFromRealm detaches each match, so changing the returned objects does not touch the
     * database until they are saved. A NullPointerException while copying ends the loop and
     * returns the copies made so far.
     */
    public static ArrayList<AppUser> findMfUsersByAccountId(String  accountId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<AppUser> query = realm.where(AppUser.class);
        query.equalTo("provider", "mf");
        query.equalTo("accountId", accountId);
        RealmResults<AppUser> users = query.findAll();

        ArrayList<AppUser> result = new ArrayList<>();
        try {
            for (AppUser appUser : users) {
                result.add(realm.copyFromRealm(appUser));
            }
        } catch (NullPointerException ex) {
        }
        return result;
    }

    /**
     * Each key is read in its own try, so a missing key leaves its field null without stopping the
     * rest. The last name is read only when "firstNames" exists, and optString gives "" if
     * "lastName" is absent. Example: {"id":"42","firstNames":"Ann"} yields accountId "42",
     * firstName "Ann", lastName "". Without "id" the method returns null.
     */
    public static AppUser fromGladstoneJson(JSONObject json) {
        AppUser appUser = new AppUser();
        appUser.provider = "gs";

        try { appUser.tokenValue = json.getString("tokenValue"); } catch (JSONException e) {}
        try {
            appUser.firstName = json.getString("firstNames");
            appUser.lastName = json.optString("lastName");
        } catch (JSONException e) {}
        try { appUser.accountId = json.getString("id"); } catch (JSONException e) {}
        if (appUser.accountId != null ) {
            return appUser;
        }
        return null;
    }

    /**
     * Key used by findByProviderId and deleteByProviderId; findMfUser expects it in the form "mf-"
     * plus the account id.
     */
    public String  providerId;

    public String  email;
    public String  firstName;
    public String  lastName;
    public String  provider;
    public String  token;
    public String  refreshToken;
    public String  tokenValue;
    public String  accountId;
    public String  contactIdentifier;
    public String  customerId;
    public String  identityId;
    public String  swipe;
    public String  username;
    public String  mobile;
    public String  qrCode;
    public String  photoUrl;
    public String  externalId;

    public AppUser() {
        super();
        realmSet$provider("mf");
    }

    /**
     * Maps the stored provider code to an upper-case label. Matching is case-sensitive, so "ES"
     * has a label but "es" gives "", and null or unknown codes also give "".
     */
    public String getProviderLabel() {
        if (this.realmGet$provider() == null) {
            return "";
        }
        switch (this.realmGet$provider()) {
            case "mf":
                return "MYFITAPP";
            case "bl":
                return "BRIGHTLIME";
            case "gs":
                return "GLADSTONE";
            case "legend":
                return  "LEGEND";
            case "web":
                return  "WEB";
            case "staff":
                return  "STAFF";
            case "ES":
                return "EASYSOLUTION";
        }
        return "";
    }

    @Override
    public String  realmGet$providerId() {
        return providerId;
    }
    public String getProviderId() { return realmGet$providerId(); }
    @Override
    public void realmSet$providerId(String  providerId) {
        this.providerId = providerId;
    }
    @Override
    public String  realmGet$email() {
        return email;
    }
    @Override
    public void realmSet$email(String  email) {
        this.email = email;
    }
    @Override
    public String  realmGet$firstName() {
        return firstName;
    }
    @Override
    public void realmSet$firstName(String  firstName) {
        this.firstName = firstName;
    }
    @Override
    public String  realmGet$lastName() {
        return lastName;
    }
    @Override
    public void realmSet$lastName(String  lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$provider(String  provider) {
        this.provider = provider;
    }

    /**
     * Token and UserId are read separately, but the three Identity names share one try: if
     * "LastName" is missing, firstName is already set while lastName and swipe keep their old
     * values. Missing keys never clear existing fields, and the provider becomes "bl" even for an
     * empty object.
     */
    public void updateFromBlJson(JSONObject json) {

        JSONObject identity;

        try { realmSet$token(json.getString("Token")); } catch (JSONException e) {}
        try { realmSet$accountId(json.getString("UserId")); } catch (JSONException e) {}

        try {
            identity = json.getJSONObject("Identity");
            if (identity != null) {
                realmSet$firstName(identity.getString("FirstName"));
                realmSet$lastName(identity.getString("LastName"));
                realmSet$swipe(identity.getString("Swipe"));
            }
        } catch (JSONException e) {}

        realmSet$provider("bl");

    }


    /**
     * Missing keys leave the current values in place, and the provider is set to "legend" whatever
     * the JSON holds.
     */
    public void updateFromLegendJson(JSONObject json) {

        try { realmSet$username(json.getString("username")); } catch (JSONException e) {}
        // The contact identifier is stored as accountId, not in the contactIdentifier field.
        try { realmSet$accountId(json.getString("ContactIdentifier")); } catch (JSONException e) {}

        realmSet$provider("legend");

    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public String realmGet$identityId() {
        return identityId;
    }
    @Override
    public void realmSet$identityId(String  identityId) {
        this.identityId = identityId;
    }

    @Override
    public String realmGet$refreshToken() {
        return refreshToken;
    }
    @Override
    public void realmSet$refreshToken(String  refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void realmSet$token(String  token) {
        this.token = token;
    }

    @Override
    public String realmGet$tokenValue() {
        return tokenValue;
    }

    @Override
    public void realmSet$tokenValue(String  tokenValue) {
        this.tokenValue = tokenValue;
    }

    @Override
    public String  realmGet$accountId() {
        return accountId;
    }
    public String getAccountId() { return realmGet$accountId(); }
    @Override
    public void realmSet$accountId(String  accountId) {
        this.accountId = accountId;
    }
    @Override
    public String  realmGet$contactIdentifier() {
        return contactIdentifier;
    }
    @Override
    public void realmSet$contactIdentifier(String  contactIdentifierValue) {
        this.contactIdentifier = contactIdentifierValue;
    }

    @Override
    public String realmGet$customerId() {
        return customerId;
    }
    @Override
    public void realmSet$customerId(String  customerId) {
        this.customerId = customerId;
    }

    @Override
    public String realmGet$swipe() {
        return swipe;
    }

    @Override
    public void realmSet$swipe(String  swipe) {
        this.swipe = swipe;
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
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Only an "mf" provider clears AppContext.currentUser, and a null provider throws
     * NullPointerException before anything is written. copyToRealmOrUpdate writes this object's
     * values into the default Realm and updates a row that has the same primary key; an unmanaged
     * instance stays unmanaged, because the managed copy it returns is not kept.
     */
    public void save() {

        if (realmGet$provider().equals("mf")) {
            Log.d("APP_USER", "cleared User");
            AppContext.getInstance().currentUser = null;
        }

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        realm.copyToRealmOrUpdate(this);
        realm.commitTransaction();
    }

    @Override
    public String  realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String  username) {
        this.username = username;
    }

    @Override
    public String  realmGet$qrCode() {
        return qrCode;
    }

    @Override
    public void realmSet$qrCode(String  qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public void realmSet$photoUrl(String  photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String realmGet$externalId() {
        return externalId;
    }

    @Override
    public void realmSet$externalId(String  externalId) {
        this.externalId = externalId;
    }

    public enum AppUserProviderType {
        NONE(0), GLADSTONE(1), INTRATECH(2), BRIGHTLIME(3), LEGEND(4), EASYSOLUTION(5);

        public final int value;
        private AppUserProviderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants for a matching value, and an unknown integer falls back to NONE:
         * fromInt(0) and fromInt(9) both return NONE. These integers are not tied to the provider
         * code strings used elsewhere in this class.
         */
        public static AppUserProviderType fromInt(int value) {
            for (AppUserProviderType providerType : values()) {
                if (providerType.getValue() == value) {
                    return providerType;
                }
            }
            return AppUserProviderType.NONE;
        }
    }
}
