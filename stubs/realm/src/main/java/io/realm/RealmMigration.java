/*
 * Stand-in for Realm's Java API (io.realm.RealmMigration), written for this project: an in-memory
 * object store, no native code. The store starts empty at the current schema in every process, so
 * it never holds an older version and never calls a migration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
