// Stand-in for Realm Java's Realm (outside library not available here): one in-memory object store
// for the whole process, under the short names the code calls. Each N() is a new handle on it.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.TableQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** OsSharedRealm, RealmConfiguration (p is allowWritesOnUiThread) and RealmSchema */
    public static class SharedRealm {
        public final ch.a_2 capabilities = new ch.a_2();
    }

    public static class Configuration {
        public boolean p = true;
    }

    public static class Schema {
        public final OsKeyPathMapping e = new OsKeyPathMapping();
    }

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static Map<Class<?>, List<Object>> savedRows;
    private static Map<Object, Object> savedValues;
    private static final Configuration CONFIG = new Configuration();

    public final SharedRealm l = new SharedRealm();
    public final Configuration j = CONFIG;
    private boolean closed;

    public static Realm N() {
        return new Realm();
    }

    public static Realm getDefaultInstance() {
        return N();
    }

    /** Empties the store and ends this thread's open transaction (for tests, between tests). */
    public static void reset() {
        synchronized (STORE) {
            STORE.clear();
        }
        while (WRITE.isHeldByCurrentThread()) WRITE.unlock();
    }

    /** checkIfValid */
    public void s() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public void close() {
        closed = true;
    }

    public Schema A() {
        return new Schema();
    }

    public void beginTransaction() {
        s();
        if (C()) throw new IllegalStateException("The Realm is already in a write transaction.");
        WRITE.lock();
        synchronized (STORE) {
            savedRows = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : STORE.entrySet()) {
                savedRows.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) savedValues.put(o, copy(o));
            }
        }
    }

    /** commitTransaction */
    public void w() {
        requireTransaction();
        savedRows = null;
        savedValues = null;
        WRITE.unlock();
    }

    /** isInTransaction */
    public boolean C() {
        return WRITE.isHeldByCurrentThread();
    }

    /** cancelTransaction: the store returns to its state at beginTransaction. */
    public void i() {
        requireTransaction();
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(savedRows);
            savedValues.forEach((stored, saved) -> copyFields(saved, stored));
        }
        w();
    }

    /** executeTransaction */
    public void L(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            w();
        } catch (Throwable e) {
            if (C()) i();
            throw e;
        }
    }

    /** copyToRealmOrUpdate: stores obj, in place of the stored object with the same primary key. */
    public <E extends RealmModel> E J(E obj) {
        requireTransaction();
        Field key = null;
        for (Field f : TableQuery.columns(obj.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        }
        synchronized (STORE) {
            List<Object> rows = STORE.computeIfAbsent(obj.getClass(), c -> new ArrayList<>());
            for (int i = 0; i < rows.size(); i++) {
                Object row = rows.get(i);
                if (row == obj) return obj;
                if (key != null && Objects.equals(TableQuery.value(key, row), TableQuery.value(key, obj))) {
                    rows.set(i, obj);
                    return obj;
                }
            }
            rows.add(obj);
        }
        return obj;
    }

    /** copyFromRealm */
    public <E extends RealmModel> E G(E managed) {
        return copy(managed);
    }

    static List<Object> rows(Class<?> cls) {
        synchronized (STORE) {
            return new ArrayList<>(STORE.getOrDefault(cls, List.of()));
        }
    }

    static void delete(Object obj) {
        requireTransaction();
        synchronized (STORE) {
            List<Object> rows = STORE.get(obj.getClass());
            if (rows == null || !rows.removeIf(row -> row == obj)) {
                throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
            }
        }
    }

    private static void requireTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E obj) {
        try {
            E out = (E) obj.getClass().getDeclaredConstructor().newInstance();
            copyFields(obj, out);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : TableQuery.columns(from.getClass())) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
