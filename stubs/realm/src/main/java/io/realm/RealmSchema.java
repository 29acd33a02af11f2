/*
 * Stand-in for Realm's Java API (io.realm.RealmSchema), written for this project: an in-memory
 * object store, no native code. Only the type a migration works with: the store never runs a
 * migration (see RealmMigration), so nothing implements it.
 */
package io.realm;

public abstract class RealmSchema {

    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);

    public abstract void remove(String className);
}
