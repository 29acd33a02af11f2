/*
 * Stand-in for Realm's Java API (io.realm.RealmResults), written for this project: an in-memory
 * object store, no native code. The result of a query as it stood when it ran.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * As an ArrayList it accepts add, set and remove, which Realm's RealmResults reject with
 * UnsupportedOperationException.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz, Collection<E> items) {
        super(items);
        this.clazz = clazz;
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        RealmResults<E> results = new RealmResults<>(clazz, this);
        results.sort(ObjectStore.INSTANCE.<E>order(clazz, fieldNames, sortOrders));
        return results;
    }

    public boolean deleteAllFromRealm() {
        ObjectStore.INSTANCE.checkWrite("Cannot modify managed objects outside of a write transaction.");
        boolean deleted = false;
        for (E object : this) {
            if (((RealmObject) object).state == ObjectStore.MANAGED) {
                ((RealmObject) object).deleteFromRealm();
                deleted = true;
            }
        }
        clear();
        return deleted;
    }
}
