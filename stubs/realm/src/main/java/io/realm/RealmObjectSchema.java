/*
 * Stand-in for Realm's Java API (io.realm.RealmObjectSchema), written for this project: an in-memory
 * object store, no native code. Only the type a migration works with: the store never runs a
 * migration (see RealmMigration), so nothing implements it.
 */
package io.realm;

public abstract class RealmObjectSchema {

    public abstract RealmObjectSchema addField(String fieldName, Class<?> fieldType);

    public abstract RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema);

    public abstract RealmObjectSchema removeField(String fieldName);

    public abstract RealmObjectSchema addPrimaryKey(String fieldName);

    public abstract RealmObjectSchema removePrimaryKey();

    public abstract RealmObjectSchema setRequired(String fieldName, boolean required);

    public abstract boolean isRequired(String fieldName);
}
