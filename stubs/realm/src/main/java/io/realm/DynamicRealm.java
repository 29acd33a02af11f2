/*
 * Stand-in for Realm's Java API (io.realm.DynamicRealm), written for this project: an in-memory
 * object store, no native code. Only the type a RealmMigration receives: the store never runs a
 * migration (see RealmMigration), so nothing implements it.
 */
package io.realm;

public abstract class DynamicRealm {

    public abstract RealmSchema getSchema();

    public abstract void delete(String className);
}
