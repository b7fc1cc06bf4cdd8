// Stand-in for Realm Java's RealmResults (outside library not available here): the stored objects a
// query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import io.realm.internal.TableQuery;

public class RealmResults<E> extends AbstractList<E> {

    private final Class<E> cls;
    private final List<E> rows;

    RealmResults(Class<E> cls, List<E> rows) {
        this.cls = cls;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** The first object; throws when there is none. */
    public E first() {
        if (!rows.isEmpty()) return rows.get(0);
        throw new IndexOutOfBoundsException("No results were found.");
    }

    /** Sorted on the field; nulls come first in ascending order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field, Sort order) {
        Field f = TableQuery.column(cls, field);
        Comparator<E> byField = Comparator.comparing(row -> (Comparable<Object>) TableQuery.value(f, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(order == Sort.ASCENDING ? byField : byField.reversed());
        return new RealmResults<>(cls, sorted);
    }

    /**
     * The deleted objects stay in this list, where Realm's live results would become empty.
     */
    public boolean deleteAllFromRealm() {
        for (E row : rows) Realm.delete(row);
        return !rows.isEmpty();
    }
}
