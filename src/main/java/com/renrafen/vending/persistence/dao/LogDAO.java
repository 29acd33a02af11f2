/*
 * Appends each event in its own write transaction and reads the events back sorted by the
 * timestamp string set when each was saved.
 */
package com.renrafen.vending.persistence.dao;

import com.renrafen.vending.persistence.entity.LogRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;

import java.util.List;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Logged events kept until they are sent with the next log upload.
 */
public class LogDAO {

    private static final String TIMESTAMP_FIELD = "timestamp";

    public static void saveLogEntry(String eventType, String jsonData) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The timestamp is the save time in milliseconds as text, and the flag starts false.
            LogRealmEntity entry = new LogRealmEntity(eventType, jsonData, String.valueOf(System.currentTimeMillis()), false);
            realm.executeTransaction(r -> r.copyToRealm(entry));
        }
    }

    /**
     * Oldest first, as the events happened.
     */
    public static List<LogRealmEntity> getLogEntries(Realm realm) {
        // The result is lazy and tied to the passed realm, so it must be read before the caller
        // closes that realm.
        return realm.where(LogRealmEntity.class).sort(TIMESTAMP_FIELD, Sort.ASCENDING).findAll();
    }

    public static void clearTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.where(LogRealmEntity.class).findAll().deleteAllFromRealm());
        }
    }

    public static void retainLast100Logs() {
        RealmManager.INSTANCE.retainLast100Logs();
    }
}
