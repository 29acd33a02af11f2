/*
 * Stand-in for Realm's Java API (io.realm.Sort), written for this project: an in-memory object
 * store, no native code.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
