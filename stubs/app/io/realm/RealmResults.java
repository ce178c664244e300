/*
 * Stand-in for io.realm.RealmResults (see Realm.java): a list over its query that reads the store
 * again on every access, so it always shows the latest writes.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.rows().get(location);
    }

    @Override
    public int size() {
        return query.rows().size();
    }

    /**
     * Removes the row at this position from the store.
     */
    public void deleteFromRealm(int location) {
        Realm.rows(query.clazz).remove(get(location));
    }

    public void deleteAllFromRealm() {
        Realm.rows(query.clazz).removeAll(query.rows());
    }
}
