/*
 * Stand-in for Realm's Java API (io.realm.exceptions.RealmException), written for this project: an
 * in-memory object store, no native code.
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
