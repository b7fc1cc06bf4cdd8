// Stand-in for Realm Java's RealmQuery (outside library not available here): equality filters over
// the stored objects of one model.
package io.realm;

import java.util.ArrayList;
import java.util.List;

import io.realm.internal.TableQuery;

public class RealmQuery<E> {
    private final Realm realm;
    private final TableQuery query;
    private final Class<E> cls;

    RealmQuery(Realm realm, Class<E> cls) {
        this.realm = realm;
        this.cls = cls;
        this.query = new TableQuery(cls);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        query.equalTo(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        query.equalTo(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        query.equalTo(field, value);
        return this;
    }

    public RealmQuery<E> isNotNull(String field) {
        realm.checkIfValid();
        query.isNotNull(realm.getSchema().getKeyPathMapping(), field);
        return this;
    }

    /**
     * Copies the matches at this moment, so later writes do not show in the result, unlike Realm's
     * live RealmResults.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Object row : Realm.rows(cls)) {
            if (query.matches(row)) found.add(cls.cast(row));
        }
        return new RealmResults<>(cls, found);
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
