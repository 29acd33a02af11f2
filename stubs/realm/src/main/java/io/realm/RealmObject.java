/*
 * Stand-in for Realm's Java API (io.realm.RealmObject), written for this project: an in-memory
 * object store, no native code. The objects a query returns are the stored objects themselves.
 */
package io.realm;

public abstract class RealmObject {

    int state = ObjectStore.UNMANAGED;

    public final void deleteFromRealm() {
        ObjectStore.INSTANCE.delete(this);
    }
}
