// Stand-in for Realm Java's Realm (outside library not available here): one in-memory object store
// for the whole process. Each getDefaultInstance() is a new handle on it.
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
import io.realm.internal.OsSharedRealm;
import io.realm.internal.TableQuery;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Readers on other threads see writes at once, where Realm shows them only after commit;
     * stored objects are the caller's own, so their setters change the store even outside a
     * transaction, which Realm refuses.
     */
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static Map<Class<?>, List<Object>> savedRows;
    private static Map<Object, Object> savedValues;
    private static final RealmConfiguration CONFIG = new RealmConfiguration();

    public final OsSharedRealm sharedRealm = new OsSharedRealm();
    public final RealmConfiguration configuration = CONFIG;
    private boolean closed;

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Empties the store and ends this thread's open transaction (for tests, between tests). */
    public static void reset() {
        synchronized (STORE) {
            STORE.clear();
        }
        while (WRITE.isHeldByCurrentThread()) WRITE.unlock();
    }

    public void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public void close() {
        closed = true;
    }

    public RealmSchema getSchema() {
        return new RealmSchema();
    }

    public void beginTransaction() {
        checkIfValid();
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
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

    public void commitTransaction() {
        requireTransaction();
        savedRows = null;
        savedValues = null;
        WRITE.unlock();
    }

    public boolean isInTransaction() {
        return WRITE.isHeldByCurrentThread();
    }

    /** The store returns to its state at beginTransaction. */
    public void cancelTransaction() {
        requireTransaction();
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(savedRows);
            savedValues.forEach((stored, saved) -> copyFields(saved, stored));
        }
        commitTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    /** Stores obj, in place of the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E obj) {
        // Unlike Realm, the same object is stored and returned, not a managed copy, and a model
        // without a @PrimaryKey is appended instead of rejected.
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

    /**
     * A shallow copy of any object, managed or not; Realm copies related objects too and rejects
     * unmanaged ones.
     */
    public <E extends RealmModel> E copyFromRealm(E managed) {
        return copy(managed);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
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
