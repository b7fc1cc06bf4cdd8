// Stand-in for Realm Java's RealmQuery (outside library not available here): equality filters over
// the stored objects of one model, under the short names the code calls.
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.realm.internal.TableQuery;

public class RealmQuery<E> {
    public final TableQuery b;
    private final Class<E> cls;

    public RealmQuery(Realm realm, Class<E> cls) {
        this.cls = cls;
        this.b = new TableQuery(cls);
    }

    /** equalTo(String, String) */
    public RealmQuery<E> d(String field, String value) {
        b.equalTo(field, value);
        return this;
    }

    /** equalTo(String, String), as called on the provider code */
    public RealmQuery<E> h(String field, String value) {
        return d(field, value);
    }

    /** equalTo(String, Boolean) */
    public RealmQuery<E> b(String field, Boolean value) {
        b.equalTo(field, value);
        return this;
    }

    /** equalTo(String, Integer) */
    public RealmQuery<E> c(String field, Integer value) {
        b.equalTo(field, value);
        return this;
    }

    /** findAll */
    public RealmResults<E> e() {
        List<E> found = new ArrayList<>();
        for (Object row : Realm.rows(cls)) {
            if (b.matches(row)) found.add(cls.cast(row));
        }
        return new RealmResults<>(cls, found);
    }

    /** findFirst: null when nothing matches */
    public E g() {
        RealmResults<E> all = e();
        return all.isEmpty() ? null : all.get(0);
    }
}
