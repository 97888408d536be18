// Stand-in for Realm's query (see Realm.java): conditions on the models' Java fields, read by
// reflection, and an optional sort.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(row -> Objects.equals(value, read(row, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.add(row -> Objects.equals(value, read(row, field)));
        return this;
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        conditions.add(row -> {
            Object text = read(row, field);
            return text != null && text.toString().toLowerCase().contains(value.toLowerCase());
        });
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    /**
     * Filters a list copied at this call, so the results never update afterwards, unlike Realm's
     * live, auto-updating RealmResults.
     */
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.rows(type)) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(row);
            }
        }
        RealmResults<E> results = new RealmResults<>(realm, type, rows);
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Object read(Object row, String field) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + field + " in " + row.getClass().getName());
    }
}
