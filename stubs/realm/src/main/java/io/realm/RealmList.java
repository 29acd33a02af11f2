/*
 * Stand-in for Realm's Java API (io.realm.RealmList), written for this project: an in-memory object
 * store, no native code. A list field of a stored object is managed: changing it needs a write
 * transaction, an added object is copied into the store, where() and sort() query its content.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Only add, remove(Object) and clear check for a write transaction; set, add at an index, addAll
 * and removal by index come straight from ArrayList, so unlike Realm they change a managed list
 * outside a transaction and put objects in without copying them into the store.
 */
public class RealmList<E> extends ArrayList<E> {

    final Class<E> clazz; // element class of a managed list; null while unmanaged

    public RealmList() {
        clazz = null;
    }

    RealmList(Class<E> clazz) {
        this.clazz = clazz;
    }

    private void checkManaged() {
        if (clazz == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
    }

    private void checkWrite() {
        if (clazz != null) ObjectStore.INSTANCE.checkWrite("Cannot modify managed objects outside of a write transaction.");
    }

    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(clazz, () -> new ArrayList<>(this));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        checkManaged();
        RealmResults<E> results = new RealmResults<>(clazz, this);
        results.sort(ObjectStore.INSTANCE.<E>order(clazz, new String[] {fieldName}, new Sort[] {sortOrder}));
        return results;
    }

    @Override
    public boolean add(E object) {
        if (clazz != null) {
            checkWrite();
            if (object == null) throw new IllegalArgumentException("RealmList does not accept null values.");
            object = ObjectStore.INSTANCE.adopt(object);
        }
        return super.add(object);
    }

    @Override
    public boolean remove(Object object) {
        checkWrite();
        return super.remove(object);
    }

    @Override
    public void clear() {
        checkWrite();
        super.clear();
    }

    @SuppressWarnings("unchecked")
    void restore(Collection<?> items) {
        super.clear();
        super.addAll((Collection<E>) items);
    }
}
