package util;

import io.realm.Realm;
import io.realm.RealmQuery;

/**
 * Small shared helpers: a StringBuilder started from two strings, and a query on a checked Realm.
 */
public class UrlBuilder {

    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static <E> RealmQuery<E> a(Realm checked, Realm realm, Class<E> cls) {
        checked.checkIfValid();
        return new RealmQuery<>(realm, cls);
    }
}
