/*
 * Keeps at most one receiver record: saving replaces it, the amount is set on it later, and
 * clearing removes it.
 */
package com.renrafen.vending.persistence.dao;

import com.renrafen.vending.persistence.entity.MicroCreditReceiverDataRealmEntity;

import java.math.BigDecimal;

import io.realm.Realm;

/**
 * The recipient and amount of the credit transfer being prepared: one record at a time.
 */
public class MicroCreditReceiverDataDAO {

    public static void saveMicroCreditData(String recipientUser, String nameUser) {
        try (Realm realm = Realm.getDefaultInstance()) {
            MicroCreditReceiverDataRealmEntity data = new MicroCreditReceiverDataRealmEntity(recipientUser, nameUser);
            realm.executeTransaction(r -> {
                // Deleting before copying, inside the same transaction, keeps a single record, so
                // findFirst below sees the latest save.
                r.where(MicroCreditReceiverDataRealmEntity.class).findAll().deleteAllFromRealm();
                r.copyToRealm(data);
            });
        }
    }

    public static MicroCreditReceiverDataRealmEntity getMicroCreditData(Realm realm) {
        // Null when nothing is saved. The returned object is bound to the passed realm.
        return realm.where(MicroCreditReceiverDataRealmEntity.class).findFirst();
    }

    public static void updateMicroCreditAmount(BigDecimal amount) {
        try (Realm realm = Realm.getDefaultInstance()) {
            MicroCreditReceiverDataRealmEntity data = getMicroCreditData(realm);
            // With no saved receiver, the amount is dropped silently, so saveMicroCreditData must
            // run first.
            if (data != null) {
                realm.executeTransaction(r -> data.setCreditAmount(amount));
            }
        }
    }

    public static void clearTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.where(MicroCreditReceiverDataRealmEntity.class).findAll().deleteAllFromRealm());
        }
    }
}
