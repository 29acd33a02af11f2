/*
 * Keeps the user's privacy and terms consents in Realm as rows tagged with a user id and a wallet
 * brand, with brand "01" holding the app-level consents. saveUserPrivacy rebuilds the table from
 * scratch: it deletes every row, writes the app row from the user model, then writes a row for
 * each wallet that carries its own consents. The update methods change a stored row in place, and
 * updateWalletPrivacyByBrand does nothing when no row is found. A per-brand counter kept through
 * MultiWalletManager drives a reminder. increasePrivacyAndTermsCounter updates it while
 * promotional communication is not accepted, and showPrivacyAndTermsMsg returns true once it
 * reaches the current wallet's threshold, resetting it to 0.
 */
package com.renrafen.vending.persistence.dao;

import android.content.Context;

import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.model.dto.WalletPrivacyAndTermsModel;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.util.exceptions.UserNotFoundException;

import io.realm.Realm;

import java.util.List;

public class PrivacyAndTermsDAO {

    /**
     * Controlliamo se le privacy sono settate all'interno del wallet. Se esistono ne facciamo la copia
     * nell'apposito entity.
     *
     * @param userPrivacyAndTermsModel The user privacy.
     */
    public static void saveUserPrivacy(UserPrivacyAndTermsModel userPrivacyAndTermsModel, String userId, List<UserWallet> userWallet) {

        // Every existing row is deleted first, in its own transaction, so rows for wallets that no
        // longer carry consents do not survive; afterwards the table holds only what this call
        // writes.
        clearTable();

        PrivacyAndTermsRealmEntity privacyAndTermsRealmEntity = new PrivacyAndTermsRealmEntity();
        privacyAndTermsRealmEntity.setUserId(userId);
        // The app-level row always uses brand "01", the same value getAppPrivacyAndTerms reads
        // back.
        privacyAndTermsRealmEntity.setWalletBrand("01");
        privacyAndTermsRealmEntity.setLegalContentAccepted(userPrivacyAndTermsModel.isLegalContentAccepted());
        privacyAndTermsRealmEntity.setPersonalDataElaboration(userPrivacyAndTermsModel.isPersonalDataElaboration());
        privacyAndTermsRealmEntity.setPersonalDataTransfer(userPrivacyAndTermsModel.isPersonalDataTransfer());
        privacyAndTermsRealmEntity.setPromotionalCommunication(userPrivacyAndTermsModel.isPromotionalCommunication());
        privacyAndTermsRealmEntity.setPromotionalNoProfilingCommunication(userPrivacyAndTermsModel.isPromotionalNoProfilingCommunication());
        RealmManager.INSTANCE.savePrivacyAndTerms(privacyAndTermsRealmEntity);

        // Wallet rows are written after the app row; userWallet must be non-null because
        // saveWalletPrivacy iterates over it.
        saveWalletPrivacy(userWallet, userId);
    }

    public static void saveWalletPrivacy(List<UserWallet> userWalletList, String userId) {
        for (UserWallet userWallet : userWalletList) {
            WalletPrivacyAndTermsModel walletPrivacyAndTermsModel = userWallet.getWalletPrivacy();
            // Wallets without their own consent model are skipped, so no row is saved for their
            // brand.
            if (walletPrivacyAndTermsModel != null) {
                PrivacyAndTermsRealmEntity privacyAndTermsRealmEntity = new PrivacyAndTermsRealmEntity();
                privacyAndTermsRealmEntity.setUserId(userId);
                privacyAndTermsRealmEntity.setWalletBrand(userWallet.getWalletBrand());
                privacyAndTermsRealmEntity.setLegalContentAccepted(walletPrivacyAndTermsModel.isLegalContentAccepted());
                privacyAndTermsRealmEntity.setPersonalDataElaboration(walletPrivacyAndTermsModel.isPersonalDataElaboration());
                privacyAndTermsRealmEntity.setPersonalDataTransfer(walletPrivacyAndTermsModel.isPersonalDataTransfer());
                privacyAndTermsRealmEntity.setPromotionalCommunication(walletPrivacyAndTermsModel.isPromotionalCommunication());
                privacyAndTermsRealmEntity.setPromotionalNoProfilingCommunication(walletPrivacyAndTermsModel.isPromotionalNoProfilingCommunication());
                RealmManager.INSTANCE.savePrivacyAndTerms(privacyAndTermsRealmEntity);
            }
        }
    }

    public static void updateUserPrivacy(final UserPrivacyAndTermsModel model, Context context) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The returned user is not used; if the lookup throws UserNotFoundException, control
            // goes to the catch and no consent is changed.
            UserDAO.getUser(realm);
            PrivacyAndTermsRealmEntity termsRealmEntity = getAppPrivacyAndTerms(realm);

            // All five flags are written in one transaction, so readers never see a partly updated
            // row.
            realm.executeTransaction(r -> {
                termsRealmEntity.setLegalContentAccepted(model.isLegalContentAccepted());
                termsRealmEntity.setPersonalDataElaboration(model.isPersonalDataElaboration());
                termsRealmEntity.setPersonalDataTransfer(model.isPersonalDataTransfer());
                termsRealmEntity.setPromotionalCommunication(model.isPromotionalCommunication());
                termsRealmEntity.setPromotionalNoProfilingCommunication(model.isPromotionalNoProfilingCommunication());
            });

        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void updateWalletPrivacyByBrand(final WalletPrivacyAndTermsModel model, String walletBrand) {
        try (Realm realm = Realm.getDefaultInstance()) {
            PrivacyAndTermsRealmEntity termsRealmEntity = getPrivacyAndTermsByBrand(walletBrand, realm);
            // A null or empty brand makes getPrivacyAndTermsByBrand return null, and then nothing
            // is written.
            if (termsRealmEntity != null) {
                realm.executeTransaction(r -> {
                    termsRealmEntity.setLegalContentAccepted(model.isLegalContentAccepted());
                    termsRealmEntity.setPersonalDataTransfer(model.isPersonalDataTransfer());
                    termsRealmEntity.setPromotionalCommunication(model.isPromotionalCommunication());
                    termsRealmEntity.setPromotionalNoProfilingCommunication(model.isPromotionalNoProfilingCommunication());
                    termsRealmEntity.setPersonalDataElaboration(model.isPersonalDataElaboration());
                });
            }
        }
    }

    public static void clearTable() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // Removes every row for every user and brand; deleteAllFromRealm must run inside the
            // transaction begun above.
            realm.where(PrivacyAndTermsRealmEntity.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    public static PrivacyAndTermsRealmEntity getAppPrivacyAndTerms(Realm realm) {
        String wallteBrand = "01"; //Default app brand
        return RealmManager.INSTANCE.getPrivacyAndTerms(realm, wallteBrand);
    }

    public static PrivacyAndTermsRealmEntity getPrivacyAndTermsByBrand(String walletBrand, Realm realm) {
        PrivacyAndTermsRealmEntity result = null;

        // Null and empty brands never reach the query, and for them the result stays null.
        if (walletBrand != null && !walletBrand.isEmpty())
            result = RealmManager.INSTANCE.getPrivacyAndTerms(realm, walletBrand);

        return result;
    }

    public static void increasePrivacyAndTermsCounter() {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);

            if (currentWallet != null) {
                PrivacyAndTermsRealmEntity termsRealmEntity = getPrivacyAndTermsByBrand(currentWallet.getWalletBrand(), realm);
                // The counter moves only when the wallet has a stored row and promotional
                // communication is not accepted. A wallet with no row, or with that consent given,
                // leaves the counter unchanged.
                if (termsRealmEntity!=null && !termsRealmEntity.getPromotionalCommunication()) {
                    MultiWalletManager.saveWalletsPrivacyAndTermsCounterOnShared(currentWallet.getWalletBrand());
                }
            }
        }
    }

    /**
     * Recupera il contatore del consenso corrente rispetto al brand selezionato nel multi wallet.
     *
     * @return true if message should be shown.
     */
    public static boolean showPrivacyAndTermsMsg() {
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);
            // A missing current wallet, or a threshold of 0, turns the message off entirely
            // without reading the counter.
            if (currentWallet == null || currentWallet.getWalletPrivacyConsentThreshold() == 0){
                return false;
            }
            int walletContatore = MultiWalletManager.getWalletPrivacyAndTermsCounterByBrand(currentWallet.getWalletBrand());

            // With a threshold of 3, a counter of 3 or more resets the stored counter to 0 and
            // returns true, while a counter of 2 returns false and leaves it as it is.
            if (walletContatore >= currentWallet.getWalletPrivacyConsentThreshold()) {
                MultiWalletManager.resetWalletsPrivacyAndTermsCounterOnShared(currentWallet.getWalletBrand(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the wallet brand is not the default one and its legal content has been accepted.
     */
    private static boolean multiWalletConditions(WalletRealmEntity currentWallet) {
        boolean result = false;

        try (Realm realm = Realm.getDefaultInstance()) {
            // Opens its own default Realm instance, so the caller need not hold one; currentWallet
            // and its brand must be non-null, because the brand is dereferenced below.
            PrivacyAndTermsRealmEntity privacyAndTermsRealmEntity = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWallet.getWalletBrand(), realm);

            // Brand "01" is excluded before the consent flag is read, and a null row also gives
            // false.
            if (!currentWallet.getWalletBrand().equals("01") && privacyAndTermsRealmEntity != null
                    && privacyAndTermsRealmEntity.getLegalContentAccepted()) {
                result = true;
            }
        }

        return result;

    }

}
