// Stand-in for Realm's query results (see Realm.java): a snapshot list of the stored instances.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort order) {
        // Strings sort alphabetically with case as the tie-break, other values naturally.
        Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> a instanceof String
                ? String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.<String>naturalOrder()).compare((String) a, (String) b)
                : ((Comparable) a).compareTo(b));
        Comparator<E> comparator = (a, b) -> byValue.compare(RealmQuery.read(a, field), RealmQuery.read(b, field));
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(order == Sort.DESCENDING ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, type, sorted);
    }

    /**
     * Needs no write transaction and leaves the rows in this list, unlike Realm, which throws
     * outside a transaction and empties live results.
     */
    public boolean deleteAllFromRealm() {
        realm.remove(type, rows);
        return !rows.isEmpty();
    }
}
