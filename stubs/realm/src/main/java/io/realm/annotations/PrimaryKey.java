/*
 * Stand-in for Realm's Java API (io.realm.annotations.PrimaryKey), written for this project: an
 * in-memory object store, no native code. Marks the field by which copyToRealm finds a stored object.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
