/*
 * Singleton that reads and clears the developer token pair stored as SessionRecord objects in the
 * default Realm. loadToken returns the pair only while its JWT is inside the freshness threshold,
 * and null otherwise, which tells DeveloperAuthProvider to fetch a new token. clearToken deletes
 * every record; ApiRequest calls it on 401 and 403 responses.
 */
package app.auth;

import android.util.Log;

import codec.TokenCodec;

import io.realm.Realm;
import io.realm.exceptions.RealmException;
import io.realm.log.RealmLog;

import model.DevTokenPair;

import org.json.JSONObject;

public class DevTokenManager {

    public static DevTokenManager instance;
    public DevTokenPair token;

    public synchronized static DevTokenManager getInstance() {
        if (instance == null) {
            instance = new DevTokenManager();
        }
        return instance;
    }

    /**
     * Reads the first stored record and decides whether its token is still fresh. It returns null
     * when there is no record, no payload or an undecodable token, or when the token is past its
     * threshold.
     */
    public DevTokenPair loadToken() {
        Realm realm = Realm.getDefaultInstance();

        SessionRecord record = realm.where(SessionRecord.class).findFirst();

        if (record != null) {
            // The pair is built before realm.close(), because a managed Realm object cannot be
            // read once its Realm is closed.
            token = new DevTokenPair(
                    record.realmGet$token(),
                    record.realmGet$identityId()
            );
        }
        realm.close();

        if (token != null) {

            boolean expired = true;

            try {
                String jwt = token.first;

                String payload = TokenCodec.decodePayload(jwt);

                if (payload != null) {

                    JSONObject json = new JSONObject(payload);

                    // A missing exp gives -1, so the threshold becomes -1000 ms and the token
                    // counts as expired. A missing iat counts as 0.
                    long expSec = json.optLong("exp", -1);
                    long iatSec = json.optLong("iat", 0);

                    long now = System.currentTimeMillis();
                    long expMs = expSec * 1000;

                    if (expMs != Long.MIN_VALUE) {

                        long lifetime = expMs - (iatSec * 1000);
                        long threshold;

                        // A token that lives longer than 23 hours is treated as expired 12 hours
                        // before exp. For example, with iat 0 and exp 86400 s, the threshold is
                        // 43200 s. A one-hour token stays valid right up to exp.
                        if (lifetime > 23 * 60 * 60 * 1000L) {
                            // > 23h
                            threshold = expMs - (12 * 60 * 60 * 1000L);
                        } else {
                            threshold = expMs;
                        }

                        expired = now >= threshold;
                    }
                }

            } catch (Exception e) {
                Log.e(
                        "DevTokenManager",
                        "Failed to decode token: " + e.getMessage()
                );
            }

            if (!expired) {
                return token;
            }
        }

        return null;
    }

    /**
     * Throws on the main thread unless the Realm config allows writes on the UI thread. On failure
     * the transaction is rolled back, the Realm is closed and the exception is rethrown. The
     * in-memory token is cleared only after a successful commit.
     */
    public void clearToken() {
        Realm realm = Realm.getDefaultInstance();
        realm.checkIfValid();

        if (realm.sharedRealm.capabilities.isMainThread() && !realm.configuration.isAllowWritesOnUiThread()) {
            throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        realm.beginTransaction();
        try {
            // Remove all session records
            realm.where(SessionRecord.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Throwable e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            } else {
                RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            }
            realm.close();
            throw e;
        }
        realm.close();
        token = null;
    }
}
