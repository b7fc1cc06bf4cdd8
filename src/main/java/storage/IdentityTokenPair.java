/*
 * Replaces every stored session record with a single one holding the given token and identity id,
 * as a Realm transaction.
 */
package storage;

import app.auth.SessionRecord;

import io.realm.Realm;

/**
 * Stores a new developer token and identity id as the one session record, inside the caller's
 * Realm transaction.
 */
public class IdentityTokenPair implements Realm.Transaction {
    public final String token;
    public final String identityId;

    public IdentityTokenPair(String token, String identityId) {
        this.token = token;
        this.identityId = identityId;
    }

    @Override
    public void execute(Realm realm) {
        // Deleting everything first leaves exactly one SessionRecord after the copy, whatever key
        // the old records had.
        realm.where(SessionRecord.class).findAll().deleteAllFromRealm();
        SessionRecord record = new SessionRecord();
        record.realmSet$token(token);
        record.realmSet$identityId(identityId);
        realm.copyToRealmOrUpdate(record);
    }
}
