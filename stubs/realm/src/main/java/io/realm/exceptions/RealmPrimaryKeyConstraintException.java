/*
 * Stand-in for Realm's Java API (io.realm.exceptions.RealmPrimaryKeyConstraintException), written
 * for this project: an in-memory object store, no native code. copyToRealm of a key already stored.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RealmException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
