// Stand-in for Realm: a filter over one class's rows in a store, in the order they were created.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A null value throws here, whereas Realm matches null fields.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(new Object[]{fieldName, value.longValue()});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Results are a fixed list built when called, unlike Realm's RealmResults, which update live
     * as the store changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject row : realm.rows) {
            if (clazz.isInstance(row) && matches(row)) results.add(clazz.cast(row));
        }
        return results;
    }

    private boolean matches(RealmObject row) {
        try {
            for (Object[] condition : conditions) {
                Field f = row.getClass().getDeclaredField((String) condition[0]);
                f.setAccessible(true);
                if (((Number) f.get(row)).longValue() != (Long) condition[1]) return false;
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown field in query", e);
        }
    }
}
