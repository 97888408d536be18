// Stand-in for Realm's runtime (io.realm), whose native library cannot load off a device: a small
// in-memory object store keyed by the configuration name and shared by all threads. Only the
// members the app calls. Stored objects stay the same instances, so a change made to an object
// inside a transaction is kept.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();

    final Map<Class<?>, List<Object>> store;

    private Realm(Map<Class<?>, List<Object>> store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(stores.computeIfAbsent(configuration.name, name -> new HashMap<>()));
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            // An exception keeps the changes made so far; Realm cancels the transaction.
            transaction.execute(this);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (store) {
            for (RealmObject object : objects) {
                // Appends a second row for a known key; Realm replaces by primary key.
                store.computeIfAbsent(object.getClass(), type -> new ArrayList<>()).add(object);
            }
        }
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    /** The store lives in memory for the whole process, so an instance holds nothing to free. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> type) {
        synchronized (store) {
            return new ArrayList<>((List<E>) store.getOrDefault(type, new ArrayList<>()));
        }
    }

    void remove(Class<?> type, Collection<?> objects) {
        synchronized (store) {
            List<Object> rows = store.get(type);
            if (rows != null) {
                rows.removeIf(row -> objects.stream().anyMatch(object -> object == row));
            }
        }
    }
}
