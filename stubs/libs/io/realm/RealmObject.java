// Stand-in for Realm Java's RealmObject (outside library not available here).
package io.realm;

public class RealmObject implements RealmModel {
    public RealmObject() {
    }

    /** Removes this stored object from the store, inside a transaction. */
    public void deleteFromRealm() {
        Realm.delete(this);
    }
}
