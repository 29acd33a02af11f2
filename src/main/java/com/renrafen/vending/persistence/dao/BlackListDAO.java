/*
 * Gives one static way to empty the black list table.
 */
package com.renrafen.vending.persistence.dao;

import com.renrafen.vending.persistence.entity.VmBlackRealmEntity;

import io.realm.Realm;

/**
 * The black list of machine BLE addresses the app does not connect to (RealmManager saves and
 * checks it).
 */
public class BlackListDAO {

    /**
     * Deletes every VmBlackRealmEntity in one write transaction. The try-with-resources closes the
     * Realm instance even if the transaction throws.
     */
    public static void clearTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.where(VmBlackRealmEntity.class).findAll().deleteAllFromRealm());
        }
    }
}
