// Stand-in for Realm Java's RealmException (outside library not available here).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
