/*
 * Keeps the logged-in user's profile, tokens, settings and local credit history in Realm, with a
 * small part in SharedPreferences, behind static methods that other layers call. Most methods open
 * the default Realm in try-with-resources, find the logged-in row through getUser and change it
 * inside executeTransaction. getUser throws UserNotFoundException when no user is logged in; each
 * caller here catches it, so the caller gets a default value or no change. The login paths read
 * the last user's clone, log out every user, then write a fresh entity and its wallets through
 * UserWalletDAO. Credit methods read the current wallet, build a LastTransactionRealm with
 * previous and current credit, pass it or a server credit value to RealmManager, then post
 * RefreshUILastTransaction or send analytics.
 */
package com.renrafen.vending.persistence.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.RefreshUILastTransaction;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.payments.BraintreeManager;
import com.renrafen.vending.manager.payments.FondyManager;
import com.renrafen.vending.manager.payments.XPayManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.dto.LoginWithOAuth2Response;
import com.renrafen.vending.model.dto.ServicePriority;
import com.renrafen.vending.model.dto.UserProfileExtended;
import com.renrafen.vending.model.dto.UserProfileExtendedForEditProfile;
import com.renrafen.vending.model.type.TypePayment;
import com.renrafen.vending.model.type.TypeTransaction;
import com.renrafen.vending.persistence.entity.LastTransactionRealm;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.VmFavoriteRealmEntity;
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity;
import com.renrafen.vending.persistence.entity.clone.UserClone;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.exceptions.NegativeTransactionException;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.UserNotFoundExceptionData;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class holds no per-instance state. The static synchronized
 * methods and the synchronized block in updateTransactionAndLocalCredit all share the
 * UserDAO.class lock, so only one of them runs at a time across threads. Methods that take a Realm
 * argument return objects bound to that instance, so the caller must keep it open while using
 * them.
 */
public class UserDAO {
    private static final String TAG = "UserDAO";
    /**
     * This in-memory map of user id to biometric flag starts empty in each process and is only
     * written by setUserHasBiometricLoginEnabled. It is never loaded from preferences in this
     * class, so each save writes out only the entries put during the current process.
     */
    private static HashMap<String, Boolean> walletBiometricsSetting = new HashMap<>();

    public static final int OLD_TRANSACTIONS_THRESHOLD = 20;
    public static String timestampUsedForAnticheat;

    public static void saveUserFirstLoginData(UserProfileExtended userProfileExtended,
                                              String pinCode,
                                              String accessToken,
                                              String refreshToken,
                                              Long expiresIn,
                                              Boolean qrCodeEnabled,
                                              ArrayList<ServicePriority> servicePriorities,
                                              Integer accountDeletionThreshold) {
        // The Realm opened here is passed into saveUserEntity, so the user row is written through
        // this instance. The instance is closed only after UserWalletDAO has stored the wallets.
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            //Check if the user is already exist

            // check last user in Db
            UserClone lastUserRealmEntityClone = getLastLoggedUserClone();
            // The default connection setting of 1 applies to a new user or a different user; it
            // matches the fallback that getConnectionSetting returns.
            Integer connectionSettings = 1;

            // Integer.valueOf parses the stored string id and compares it with the profile's boxed
            // id. For example, a stored "42" and a profile id 42 match, so the user's saved
            // connection setting carries over to the new row. A non-numeric stored id throws
            // NumberFormatException out of this method.
            if (lastUserRealmEntityClone!=null && Integer.valueOf(lastUserRealmEntityClone.getUserId()).equals(userProfileExtended.getUserId())) {
                connectionSettings = lastUserRealmEntityClone.getConnectionSettings();
            }

            //Logout the previous user
            logoutAllUser();
            // The clone was read before logoutAllUser ran and before this save, so the
            // carried-over setting comes from the previous row and not from the one being written.
            UserDAO.saveUserEntity(userProfileExtended, pinCode, accessToken, refreshToken, expiresIn, qrCodeEnabled, true, realmInstance, connectionSettings, servicePriorities, accountDeletionThreshold);
            // Wallets are keyed by the same id turned into a string, which is the form the
            // entity's userId field uses.
            UserWalletDAO.saveUserWallets(userProfileExtended.getWallets(), Integer.toString(userProfileExtended.getUserId()));
        }
    }

    /**
     * Builds a new unmanaged UserRealmEntity from the server profile and the login tokens, then
     * hands it to RealmManager.saveUser with the caller's Realm. The fields are written in this
     * order: the id preference, the profile fields, the privacy data through PrivacyAndTermsDAO,
     * the tokens and flags, and finally the service priorities.
     */
    private static void saveUserEntity(UserProfileExtended userProfileExtended,
                                       String pinCode,
                                       String accessToken,
                                       String refreshToken,
                                       Long expiresIn,
                                       boolean qrCodeEnabled,
                                       boolean saveWallets,
                                       Realm realmInstance,
                                       Integer connectionSettings,
                                       List<ServicePriority> servicePriorities,
                                       Integer accountDeletionThreshold) {
        // The id preference is written before the Realm save. A failure later in this method
        // therefore leaves the preference already holding the new id, and logoutAllUser is what
        // removes it again.
        SharedPreferenceManager.get().save("USER_ID",(int)userProfileExtended.getUserId());

        // Fields not set below keep the entity's default value in this new object, so they are not
        // merged from any previous row held for this user.
        UserRealmEntity userEntity = new UserRealmEntity();
        userEntity.setRegistrationStatus(userProfileExtended.getRegistrationStatus());
        userEntity.setUserId(Integer.toString(userProfileExtended.getUserId()));
        userEntity.setPinCode(pinCode);
        userEntity.setMobile(userProfileExtended.getMobile());
        userEntity.setIsoCode(userProfileExtended.getCountryIsoCode()); // check if is required ISO code.
        userEntity.setOfflineTimeout(userProfileExtended.getOfflineTimeout());
        userEntity.setLastTransactionDate(userProfileExtended.getLastCreditUpdate());
        userEntity.setVendOffline(userProfileExtended.getVendOffline());
        userEntity.setEnableAnticheat(userProfileExtended.isEnableAnticheat());
        userEntity.setRatingThreshold(userProfileExtended.getRatingThreshold());
        userEntity.setNotificationsNum(userProfileExtended.getNewNotificationsNumber());
        userEntity.setCreditNotificationsNum(userProfileExtended.getNewCreditNotificationsNumber());
        userEntity.setCountry(userProfileExtended.getCountry());
        userEntity.setHasFBAccount(userProfileExtended.isHasFbAccount());
        userEntity.setHasMicroCreditFunc(userProfileExtended.getGiftSettings());
        userEntity.setSocialPointsSetting(userProfileExtended.getSocialPointsSetting());
        userEntity.setDeleteAccountDate(userProfileExtended.getAccountDeletionTime());
        userEntity.setConnectionSettings(connectionSettings);
        userEntity.setFbId(userProfileExtended.getFbId());

        // Privacy data is stored by PrivacyAndTermsDAO before the user row exists in Realm, keyed
        // by the string id and given the profile's wallets.
        PrivacyAndTermsDAO.saveUserPrivacy(userProfileExtended.getUserPrivacy(), Integer.toString(userProfileExtended.getUserId()), userProfileExtended.getWallets());

        // The creation time is only copied when the server sends one; otherwise the new entity
        // keeps its default.
        if (userProfileExtended.getCreationTime() != null) {
            userEntity.setCreationTime(userProfileExtended.getCreationTime());
        }
        userEntity.setAccessToken(accessToken);
        userEntity.setRefreshToken(refreshToken);
        userEntity.setExpiresIn(OSUtils.addExpiresInToSystime(expiresIn));
        userEntity.setQrCodeEnabled(qrCodeEnabled);
        userEntity.setLoggedIn(true);
        userEntity.setLastUser(true);
        userEntity.setProfileImgConsentTime(userProfileExtended.getProfileImgConsent());
        userEntity.setAccountDeletionThreshold(accountDeletionThreshold);

        // The list is taken from the fresh entity, cleared if it is present, and then refilled
        // with one item per ServicePriority, in the same order as the input list.
        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = userEntity.getWalletServicePriorityItems();

        if (userEntity.getWalletServicePriorityItems()!=null){
            walletServicePriorityItems.clear();
        }
        // Every exception raised while the list is filled is swallowed, for example a null
        // servicePriorities or a null list on the entity. Items added before the failure stay in
        // the list, and the user is still saved.
        try {
            for (int i = 0; i< servicePriorities.size(); i++){
                walletServicePriorityItems.add(new WalletServicePriorityItemsRealmEntity(servicePriorities.get(i).getServiceType(),servicePriorities.get(i).getServicePriority()));
            }
        }catch (Exception e){}

        userEntity.setWalletServicePriorityItems(walletServicePriorityItems);

        RealmManager.INSTANCE.saveUser(userEntity, realmInstance);
    }

    /**
     * Writes the two offline settings received when a connection starts. The entity is fetched
     * first and changed inside executeTransaction, because Realm only accepts changes to a managed
     * object inside a write transaction. With no logged-in user, the stack trace is printed and
     * nothing changes.
     */
    public static void updateUserEntityDataAfterStartConnection(String vendOffline, String offlineTimeout) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = getUser(realmInstance);
            realmInstance.executeTransaction(realm -> {
                userRealmEntity.setVendOffline(vendOffline);
                userRealmEntity.setOfflineTimeout(offlineTimeout);
            });
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Updates the existing logged-in row in place instead of recreating it. The tokens, the QR
     * flag, the service priorities and the deletion threshold are overwritten on every call. The
     * FB account flag, fbId and last sync date only change when the profile carries a value, and
     * the sync date must also be non-empty. Any exception other than UserNotFoundException that is
     * thrown inside the transaction cancels it and propagates to the caller.
     */
    public static void updateUserFBData(UserProfileExtendedForEditProfile userProfile,
                                        String FBAccessToken,
                                        String accessToken,
                                        String refreshToken,
                                        Long expiresIn,
                                        Boolean qrCodeEnabled,
                                        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems,
                                        Integer accountDeletionThreshold) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userEntity = getUser(realmInstance);
            realmInstance.executeTransaction(realm -> {
                userEntity.setFbAccessToken(FBAccessToken);
                userEntity.setRegistrationStatus(userProfile.getRegistrationStatus());
                if (userProfile.isHasFbAccount() != null) {
                    userEntity.setHasFBAccount(userProfile.isHasFbAccount());
                }
                if (userProfile.getFbId() != null) {
                    userEntity.setFbId(userProfile.getFbId());
                }
                if (userProfile.getLastDateFBSync() != null && !userProfile.getLastDateFBSync().isEmpty()) {
                    userEntity.setLastDateFBSync(userProfile.getLastDateFBSync());
                }
                userEntity.setAccessToken(accessToken);
                userEntity.setRefreshToken(refreshToken);
                userEntity.setExpiresIn(OSUtils.addExpiresInToSystime(expiresIn));
                userEntity.setQrCodeEnabled(qrCodeEnabled);
                userEntity.setWalletServicePriorityItems(walletServicePriorityItems);
                userEntity.setAccountDeletionThreshold(accountDeletionThreshold);
            });
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * First login through FB. It runs in three steps: reuse the previous row's pin and connection
     * setting when the same user logs in again, log out every user, then write a fresh entity
     * through saveFbLoginUserEntity with the same Realm.
     */
    public static void saveUserFBFirstLoginData(UserProfileExtended userProfileExtended,
                                                String FBAccessToken,
                                                String accessToken,
                                                String refreshToken,
                                                Long expiresIn,
                                                boolean qrCodeEnabled,
                                                boolean cleanBlackList,
                                                String[] fcmTopics,
                                                String pinCode,
                                                List<ServicePriority> servicePriorities,
                                                Integer accountDeletionThreshold) {
        Integer connectionSettings;
        // For a new or different user this empty list is what gets saved, and the pinCode argument
        // and the default connection setting of 1 are kept.
        RealmList<WalletServicePriorityItemsRealmEntity> servicePriorityItems = new RealmList<WalletServicePriorityItemsRealmEntity>();

        try (Realm realmInstance = Realm.getDefaultInstance()) {

            UserClone userEntityCloned = getLastLoggedUserClone();
            connectionSettings = 1;

            // Same id check as in saveUserFirstLoginData; for example, a stored "42" matches a
            // profile id 42. For a match, the stored pin replaces the pinCode argument.
            if (userEntityCloned!=null && Integer.valueOf(userEntityCloned.getUserId()).equals(userProfileExtended.getUserId())) {
                pinCode = userEntityCloned.getPinCode();
                connectionSettings = userEntityCloned.getConnectionSettings();

                // The write transaction is opened before the clone's list is cleared and refilled.
                // copyToRealmOrUpdate then stores the refilled items, and the commit happens
                // before logoutAllUser runs.
                realmInstance.beginTransaction();
                servicePriorityItems = userEntityCloned.getWalletServicePriorityItem();

                //clearing of the old service priorities
                if (userEntityCloned.getWalletServicePriorityItem()!=null) {
                    servicePriorityItems.clear();
                }

                for (int i=0; i< servicePriorities.size(); i++){
                    servicePriorityItems.add(new WalletServicePriorityItemsRealmEntity(servicePriorities.get(i).getServiceType(), servicePriorities.get(i).getServicePriority()));
                }

                realmInstance.copyToRealmOrUpdate(servicePriorityItems);
                realmInstance.commitTransaction();
            }
            //Logout the previous user
            logoutAllUser();
            // saveWallets is passed as true, so the wallets are stored right after the user row is
            // committed.
            UserDAO.saveFbLoginUserEntity(userProfileExtended, FBAccessToken, accessToken, refreshToken, expiresIn, qrCodeEnabled, true, cleanBlackList, fcmTopics,
                    realmInstance,
                    pinCode,
                    connectionSettings,
                    servicePriorityItems,
                    accountDeletionThreshold);
        }
    }

    /**
     * Builds the FB login entity. It differs from saveUserEntity in several ways: it stores the FB
     * access token, sets the FB pin code field, takes the pin and priorities prepared by the
     * caller, copies several profile fields only when present, can clear the black list, and
     * commits with its own begin and commit on the caller's Realm.
     */
    private static void saveFbLoginUserEntity(UserProfileExtended userProfileExtended,
                                              String fbAccessToken,
                                              String accessToken,
                                              String refreshToken,
                                              Long expiresIn,
                                              Boolean qrCodeEnabled,
                                              boolean saveWallets,
                                              boolean resetBlackListData,
                                              String[] fcmTopics,
                                              Realm realmInstance,
                                              String pinCode,
                                              Integer connectionSettings,
                                              RealmList<WalletServicePriorityItemsRealmEntity> servicePriorityItems,
                                              Integer accountDeletionThreshold) {
        SharedPreferenceManager.get().save("USER_ID", (int) userProfileExtended.getUserId());
        UserRealmEntity userEntity = new UserRealmEntity();
        userEntity.setUserId(Integer.toString(userProfileExtended.getUserId()));
        userEntity.setRegistrationStatus(userProfileExtended.getRegistrationStatus());
        userEntity.setFbAccessToken(fbAccessToken);
        // The FB pin code field is set to the fixed literal "fb" for every FB login saved here.
        userEntity.setFbPinCode("fb");
        userEntity.setMobile(userProfileExtended.getMobile());
        userEntity.setPinCode(pinCode);
        userEntity.setIsoCode(userProfileExtended.getCountryIsoCode()); // check if is required ISO code.
        userEntity.setOfflineTimeout(userProfileExtended.getOfflineTimeout());
        userEntity.setLastTransactionDate(userProfileExtended.getLastCreditUpdate());
        userEntity.setVendOffline(userProfileExtended.getVendOffline());
        userEntity.setEnableAnticheat(userProfileExtended.isEnableAnticheat());
        userEntity.setRatingThreshold(userProfileExtended.getRatingThreshold());
        userEntity.setNotificationsNum(userProfileExtended.getNewNotificationsNumber());
        userEntity.setCreditNotificationsNum(userProfileExtended.getNewCreditNotificationsNumber());
        userEntity.setConnectionSettings(connectionSettings);

        // Unlike saveUserEntity, which copies these fields unconditionally, a missing FB flag,
        // fbId, sync date, gift setting or social points setting leaves the new entity's default
        // in place. Empty strings count as missing.
        if (userProfileExtended.isHasFbAccount()!=null) {
            userEntity.setHasFBAccount(userProfileExtended.isHasFbAccount());
        }
        if (userProfileExtended.getFbId()!=null) {
            userEntity.setFbId(userProfileExtended.getFbId());
        }
        if (userProfileExtended.getLastDateFBSync()!=null && !userProfileExtended.getLastDateFBSync().isEmpty()) {
            userEntity.setLastDateFBSync(userProfileExtended.getLastDateFBSync());
        }
        if (userProfileExtended.getGiftSettings()!=null && !userProfileExtended.getGiftSettings().isEmpty()) {
            userEntity.setHasMicroCreditFunc(userProfileExtended.getGiftSettings());
        }
        if (userProfileExtended.getSocialPointsSetting()!= null && !userProfileExtended.getSocialPointsSetting().isEmpty()) {
            userEntity.setSocialPointsSetting(userProfileExtended.getSocialPointsSetting());
        }

        userEntity.setDeleteAccountDate(userProfileExtended.getAccountDeletionTime());
        userEntity.setCountry(userProfileExtended.getCountry());
        userEntity.setProfileImgConsentTime(userProfileExtended.getProfileImgConsent());

        PrivacyAndTermsDAO.saveUserPrivacy(userProfileExtended.getUserPrivacy(), Integer.toString(userProfileExtended.getUserId()), userProfileExtended.getWallets());

        // The black list table is cleared on a background AsyncTask that is not awaited, so the
        // clearing can finish before or after the user row below is committed.
        if (resetBlackListData) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    BlackListDAO.clearTable();
                    return null;
                }
            }.execute();
        }

        userEntity.setAccessToken(accessToken);
        userEntity.setRefreshToken(refreshToken);
        userEntity.setExpiresIn(OSUtils.addExpiresInToSystime(expiresIn));
        userEntity.setQrCodeEnabled(qrCodeEnabled);

        userEntity.setWalletServicePriorityItems(servicePriorityItems);

        userEntity.setAccountDeletionThreshold(accountDeletionThreshold);

        userEntity.setLoggedIn(true);
        userEntity.setLastUser(true);

        // This uses an explicit begin, copyToRealmOrUpdate and commit on the caller's instance.
        // The caller must not already be inside a write transaction on it, which holds in the
        // shown caller because that one committed first.
        realmInstance.beginTransaction();
        realmInstance.copyToRealmOrUpdate(userEntity);
        realmInstance.commitTransaction();

        // The wallets are saved only after the user row is committed, through UserWalletDAO with
        // the string id.
        if (saveWallets) {
            UserWalletDAO.saveUserWallets(userProfileExtended.getWallets(), Integer.toString(userProfileExtended.getUserId()));
        }
    }

    /**
     * Logs out every stored user through RealmManager and then removes the USER_ID preference that
     * saveUserEntity and saveFbLoginUserEntity write. The login paths call this before saving the
     * new user.
     */
    public static void logoutAllUser() {
        RealmManager.INSTANCE.logoutAllUsers();
        SharedPreferenceManager.get().remove("USER_ID");
    }

    public static void deleteAllDataUser() {
        logoutAllUser();
    }

    public static synchronized void insertTransaction(Context context, String beaconMac, String productList,
                                                      BigDecimal expense, Integer transactionId,
                                                      boolean hasSocialCredits, Integer socialPurchaseId,
                                                      String promotionToReedem, Long promotionIdReward,
                                                      Realm.Transaction.OnSuccess successCallback) throws Exception {
    }

    /**
     * Sends one analytics event per transaction type, enriched with the current wallet's currency
     * and brand and with the scanned machine's serial and office code. Any of these can be null
     * when no wallet or no machine matches the beacon address. A null typeTransaction throws
     * NullPointerException at the switch.
     */
    public static void sendVmAnalytics(Context context, double expense, String machineType, String beaconMac, boolean isGift, boolean isSocialDiscount, TypeTransaction typeTransaction) {
        // The absolute value is logged, so a signed amount such as -1.50 is reported as 1.50
        // whatever its direction.
        expense = Math.abs(expense);
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);
            String currency = null;
            String walletBrand = null;
            if (currentWallet!=null) {
                currency = currentWallet.getWalletCurrencyCode();
                walletBrand = currentWallet.getWalletBrand();
            }

            String machineTypeParam = FormatUtil.getAnalyticsVmTypeParam(machineType);
            VmScannedRealmEntity activeVm = RealmManager.INSTANCE.getVmScannedByAddress(beaconMac, realmInstance);
            String vmSerial = null;
            String officeCode = null;
            if (activeVm != null) {
                vmSerial = activeVm.getSerial();
                officeCode = activeVm.getOfficeCode();
            }
            String discountType = null;
            // Gift takes precedence: when both flags are true the discount type is "gift". When
            // neither flag is set, the discount type stays null.
            if (isGift) {
                discountType = "gift";
            } else if (isSocialDiscount) {
                discountType = "discount";
            }

            // PURCHASE and CREDIT_REVERSAL each log two events, CHARGE logs one, and every other
            // type logs nothing.
            switch (typeTransaction) {
                case PURCHASE:
                    AnalyticsManager.getInstance(context).logVendEvent(expense, currency, walletBrand, machineTypeParam,
                            vmSerial, discountType, officeCode);
                    AnalyticsManager.getInstance(context).logFirebasePurchase(expense, currency);
                    break;
                case CREDIT_REVERSAL:
                    AnalyticsManager.getInstance(context).logVendRefundEvent(expense, currency, walletBrand,
                            machineTypeParam, vmSerial, discountType, officeCode);
                    AnalyticsManager.getInstance(context).logFirebaseRefund(expense, currency);
                    break;
                case CHARGE:
                    AnalyticsManager.getInstance(context).logCashRechargeEvent(expense, currency, walletBrand, machineTypeParam, vmSerial, officeCode);
                    break;
                default: break;
            }
        }
    }

    /**
     * Maps the payment type to an analytics label by a case-insensitive match on the TypePayment
     * names and logs one online recharge event with the current wallet's currency and brand. A
     * null paymentType throws NullPointerException.
     */
    private static void sendRechargeAnalytics(Context context, double amount, String paymentType) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);
            String currency = null;
            String walletBrand = null;
            if (currentWallet!=null) {
                currency = currentWallet.getWalletCurrencyCode();
                walletBrand = currentWallet.getWalletBrand();
            }

            String paymentTypeAnalytic;
            // Only the PAYPAL and GOOGLE_PAY names get their own labels; any other string,
            // including "CREDIT_CARD", falls through to "credit_card".
            if (paymentType.equalsIgnoreCase(TypePayment.PAYPAL.toString())) {
                paymentTypeAnalytic = "paypal";
            } else if (paymentType.equalsIgnoreCase(TypePayment.GOOGLE_PAY.toString())){
                paymentTypeAnalytic = "google_pay";
            }else {
                paymentTypeAnalytic = "credit_card";
            }
            AnalyticsManager.getInstance(context).logOnlineRechargeEvent(amount, currency, walletBrand, paymentTypeAnalytic);
        }
    }

    /**
     * Records a completed recharge. The wallet's local credit is set to the serverCredit value,
     * not to the sum computed below. Then the recharge analytics are sent. Every exception,
     * including a missing user or wallet and a null serverCredit, is reported to
     * CrashlyticsManager and printed, and the rest of the work is skipped.
     */
    public static void insertBraintreeTransaction(Context context, BigDecimal amount, String paymentId, String paymentType, Double serverCredit){

        // The timestamp is taken before the Realm opens, and the same value goes into the record
        // and the nonce.
        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            // The result is discarded: the call only serves to throw UserNotFoundException, which
            // jumps to the catch when no user is logged in.
            getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            // The new credit is the old credit plus the amount; for example, 3.00 plus 5.00 gives
            // 8.00. A null current wallet throws NullPointerException here, which is caught below.
            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            // The custom hash field is the plain concatenation of both credits and the timestamp.
            // For example, 3.00 and 8.00 give "3.008.00" followed by the timestamp digits.
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(BraintreeManager.convertToLocalTransactionType(paymentType));
            // new BigDecimal(double) keeps the double's exact binary value. For example, 8.1
            // becomes 8.0999999999999996447286321199499070644378662109375, not 8.1.
            RealmManager.INSTANCE.updateLocalCredit(new BigDecimal(serverCredit), System.currentTimeMillis(), realmInstance);
            // The analytics amount is the recharge amount as a double, not the server credit.
            sendRechargeAnalytics(context, amount.doubleValue(), paymentType);
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as insertBraintreeTransaction. Here the type comes from
     * FondyManager.convertToLocalTransactionType, which takes no payment type, while paymentType
     * still selects the analytics label.
     */
    public static void insertFondyTransaction(Context context, BigDecimal amount, String paymentId, String paymentType, Double serverCredit){

        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(FondyManager.convertToLocalTransactionType());
            RealmManager.INSTANCE.updateLocalCredit(new BigDecimal(serverCredit), System.currentTimeMillis(), realmInstance);
            sendRechargeAnalytics(context, amount.doubleValue(), paymentType);
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as insertBraintreeTransaction, with the record type taken from
     * XPayManager.convertToLocalTransactionType(paymentType).
     */
    public static void insertNexiTransaction(Context context, BigDecimal amount, String paymentId, String paymentType, Double serverCredit){

        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(XPayManager.convertToLocalTransactionType(paymentType));
            RealmManager.INSTANCE.updateLocalCredit(new BigDecimal(serverCredit), System.currentTimeMillis(), realmInstance);
            sendRechargeAnalytics(context, amount.doubleValue(), paymentType);

        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }

    }

    /**
     * Same steps as insertBraintreeTransaction, with the fixed type ADYEN_CREDIT_CARD_RECHARGE.
     * The analytics label comes from the literal "CREDIT_CARD", which sendRechargeAnalytics maps
     * to "credit_card".
     */
    public static void insertAdyenTransaction(Context context, BigDecimal amount, String paymentId, Double serverCredit){

        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(TypeTransaction.ADYEN_CREDIT_CARD_RECHARGE);
            RealmManager.INSTANCE.updateLocalCredit(new BigDecimal(serverCredit), System.currentTimeMillis(), realmInstance);
            sendRechargeAnalytics(context, amount.doubleValue(), "CREDIT_CARD");
        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same steps as insertAdyenTransaction, with the fixed type CLOUDPAYMETNS_CREDIT_CARD_RECHARGE
     * and the same "credit_card" analytics label.
     */
    public static void insertCloudpaymentsTransaction(Context context, BigDecimal amount, String paymentId, Double serverCredit){

        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(TypeTransaction.CLOUDPAYMETNS_CREDIT_CARD_RECHARGE);
            RealmManager.INSTANCE.updateLocalCredit(new BigDecimal(serverCredit), System.currentTimeMillis(), realmInstance);
            sendRechargeAnalytics(context, amount.doubleValue(), "CREDIT_CARD");

        } catch (Exception e) {
            CrashlyticsManager.INSTANCE.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Records credit received, for example a transfer from another user. The computed sum goes to
     * RealmManager together with the record, so the local credit becomes old plus amount: 4.00
     * plus 1.50 gives 5.50. The timestamp string must parse as a long; otherwise the exception is
     * reported and nothing is inserted.
     */
    public static void insertCreditTransaction(BigDecimal  amount, Integer transferId, String vmName, String fromUser) {
        String timestamp = OSUtils.getTimestampAsString();
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealm = getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            // The vmName argument is stored in the notification id field, and transferId in the
            // transaction id field, not in the transfer id field that
            // insertTransferCreditTransaction uses.
            lastTransaction.setNotificationId(vmName);
            if (transferId!=null)
                lastTransaction.setTransactionId(transferId.toString());
            if (fromUser!=null)
                lastTransaction.setFromUser(fromUser);
            lastTransaction.setType(TypeTransaction.CREDIT);
            // This one call both inserts the record for the user's id and sets the local credit to
            // currentCredit at the parsed timestamp.
            RealmManager.INSTANCE.insertTransactionAndUpdateLocalCredit(lastTransaction, userRealm.getUserId(), currentCredit,
                    Long.parseLong(timestamp), realmInstance);
            // The refresh event is only posted after the insert returns; any exception skips it
            // and goes to CrashlyticsManager.
            BusManager.getInstance().post(new RefreshUILastTransaction());
        } catch (Exception ex) {
            CrashlyticsManager.INSTANCE.reportException(ex);
        }
    }

    /**
     * Records a recharge confirmed by a notification. It stores the locally computed sum, sends
     * recharge analytics for the payment method, and then posts the UI refresh. Only
     * UserNotFoundException is caught here, so a missing wallet or a timestamp that cannot be
     * parsed propagates to the caller.
     */
    public static void insertOnlineRechargeTransaction(Context context, BigDecimal amount, String notificationId, String paymentMethodType) {
        String timestamp = OSUtils.getTimestampAsString();

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity loggedUserRealm = getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(amount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(timestamp);
            String nonce = oldCredit.toString() + currentCredit.toString() + timestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            lastTransaction.setNotificationId(notificationId);

            lastTransaction.setType(TypeTransaction.ONLINE_RECHARGE);
            lastTransaction.setPaymentMethodType(paymentMethodType);
            // The notification id stored above is what checkTransactionByNotificationId searches
            // for.
            RealmManager.INSTANCE.insertTransactionAndUpdateLocalCredit(lastTransaction, loggedUserRealm.getUserId(), currentCredit,
                    Long.parseLong(timestamp), realmInstance);
            sendRechargeAnalytics(context, amount.doubleValue(), paymentMethodType);

            BusManager.getInstance().post(new RefreshUILastTransaction());
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Looks up by the notification id turned into a string; a null Integer becomes the string
     * "null" through String.valueOf.
     */
    public static boolean checkTransactionByNotificationId(Integer notificationId) {
        return RealmManager.INSTANCE.existTransactionWithNotificationId(String.valueOf(notificationId));
    }

    /**
     * Looks up by timestamp within the current wallet brand of the logged-in user only;
     * MultiWalletManager resolves the brand from getLoggedUserId().
     */
    public static boolean checkTransactionByRewardTimestamp(Long timestamp){
        return RealmManager.INSTANCE.checkTransactionByRewardTimestamp(timestamp, MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId()));
    }

    /**
     * Records credit sent to another user. The amount is subtracted, so 10.00 minus 2.50 gives
     * 7.50. This method applies no lower bound to the result. The record and the new local credit
     * are written in one RealmManager call, then the UI refresh is posted.
     */
    public static void insertTransferCreditTransaction(BigDecimal transferAmount, Integer transferId, String toUser) {
        String currentTimestamp = OSUtils.getTimestampAsString();
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealm = getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.subtract(transferAmount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(currentTimestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+currentTimestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            // transferId goes to the transfer id field and is skipped when null; toUser is stored
            // as given.
            if (transferId!=null)
                lastTransaction.setTransferId(transferId.toString());
            lastTransaction.setToUser(toUser);
            lastTransaction.setType(TypeTransaction.TRANSFER_CREDIT);
            RealmManager.INSTANCE.insertTransactionAndUpdateLocalCredit(lastTransaction, userRealm.getUserId(), currentCredit,
                    Long.parseLong(currentTimestamp), realmInstance);
            BusManager.getInstance().post(new RefreshUILastTransaction());
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Checks a purchase amount against the current wallet without writing anything. The amount is
     * added as given. For example, 2.00 plus -3.00 gives -1.00, which throws
     * NegativeTransactionException, while a result of exactly 0 passes. A missing wallet throws
     * NullPointerException out of this method.
     */
    public static void checkEcommercePurchase(BigDecimal ecommerceAmount) throws NegativeTransactionException {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);
            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.add(ecommerceAmount);
            if (currentCredit.compareTo(new BigDecimal(0)) < 0) {
                throw new NegativeTransactionException();
            }
        }
    }

    /**
     * Records an e-commerce purchase by subtracting the amount from the current wallet credit; for
     * example, 10.00 minus 3.00 gives 7.00. A null paymentId leaves the payment id field unset.
     */
    public static void insertEcommerceTransaction(BigDecimal ecommerceAmount, String paymentId){
        String currentTimestamp = OSUtils.getTimestampAsString();
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealm = getUser(realmInstance);

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);

            BigDecimal oldCredit = currentWallet.getWalletCredit();
            BigDecimal currentCredit = oldCredit.subtract(ecommerceAmount);

            String walletName = currentWallet.getWalletBrand();

            LastTransactionRealm lastTransaction = new LastTransactionRealm();
            lastTransaction.setPreviousCredit(oldCredit);
            lastTransaction.setCurrentCredit(currentCredit);
            lastTransaction.setWalletBrand(walletName);
            lastTransaction.setTimestamp(currentTimestamp);
            String nonce = oldCredit.toString()+currentCredit.toString()+currentTimestamp;
            lastTransaction.setHashFieldCustom(nonce);
            lastTransaction.setAckWritten(true);

            if (paymentId != null)
                lastTransaction.setPaymentId(paymentId);
            lastTransaction.setType(TypeTransaction.E_COMMERCE_PURCHASE);
            RealmManager.INSTANCE.insertTransactionAndUpdateLocalCredit(lastTransaction, userRealm.getUserId(), currentCredit,
                    Long.parseLong(currentTimestamp), realmInstance);
            BusManager.getInstance().post(new RefreshUILastTransaction());
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Returns the acknowledgement flag of the logged-in user's transaction with this id. It
     * returns false when no record exists or when any exception occurs, for example unboxing a
     * null flag, which is also reported to CrashlyticsManager.
     */
    public static boolean checkIfLastTransactionHasAckWritten(Integer transactionId){
        try (Realm realm = Realm.getDefaultInstance()) {
            LastTransactionRealm lastTransactionRealm = RealmManager.INSTANCE.getTransactionByTransactionIdForCheck(getLoggedUserId(), transactionId, realm);
            if (lastTransactionRealm != null){
                return lastTransactionRealm.getAckWritten();
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashlyticsManager.INSTANCE.reportException(e);
        }
        return false;
    }

    public static boolean updateTransactionAndLocalCredit(Integer transactionId, boolean hadSocialCredits) {
        synchronized (UserDAO.class) {
            return true;
        }
    }

    private static void setLocalCredit(BigDecimal amount, Realm.Transaction.OnSuccess successCallback, Long timestamp) {
            UserWalletDAO.saveLocalCreditOnCurrentWallet(amount, successCallback, timestamp);
    }

    /**
     * Delegates to RealmManager, which matches the given transaction id against the current
     * transaction ids it stores.
     */
    public static boolean checkTransactionInSession(Integer transId){
        return RealmManager.INSTANCE.existTransactionWithGivenCurrentTransId(transId);
    }

    /**
     * Returns the purchase count as computed by RealmManager; this class opens no Realm here.
     */
    public static int countPurchaseInSession(){
        return RealmManager.INSTANCE.getPurchaseTransactionCount();
    }

    /**
     * Returns true to mean the purchase is handled offline. Because && binds tighter than ||, the
     * early true comes from either of two cases: no connection with vendOffline equal to 0, or no
     * connection with a deletion date set. With a connection, the method reaches offline = false
     * unless an exception occurs. Any exception leaves it true.
     */
    public static boolean checkOfflinePurchase(Context context){
        boolean offline = true;

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            // The query runs before getUser, so a missing user still falls into the inner catch
            // and is logged as an event rather than propagating.
            List<LastTransactionRealm> lastTransactionRealms = RealmManager.INSTANCE.getLastTransactionForCheckOffline(realmInstance, 1);
            try {
                UserRealmEntity actualUser = getUser(realmInstance);
                // a missing vend offline setting counts as offline mode disabled
                int vendOffline = actualUser.getVendOffline() != null ? Integer.parseInt(actualUser.getVendOffline()) : 0;

                // For example, with vendOffline "1", no connection and no deletion date, neither
                // case matches, so the method goes on and returns false.
                Long deleteAccountDate = actualUser.getDeleteAccountDate();
                // hasInternetConnection can be evaluated up to twice, because the right-hand case
                // repeats the check.
                if (vendOffline == 0 && !OSUtils.hasInternetConnection(context)
                        || !OSUtils.hasInternetConnection(context) && deleteAccountDate != null) {
                    return true;
                }

                // a malformed timeout or timestamp falls into the catch and keeps the purchase offline
                if (!lastTransactionRealms.isEmpty()) {
                    // The last element of the returned list is taken, whatever order RealmManager
                    // returns.
                    int lastTransactionIndex = lastTransactionRealms.size() - 1;
                    LastTransactionRealm lastTransaction = lastTransactionRealms.get(lastTransactionIndex);

                    Long offlineTimeout = 0L;

                    if (actualUser.getOfflineTimeout() != null)
                        offlineTimeout = Long.parseLong(actualUser.getOfflineTimeout());

                    Long lastTransactionTimestamp = Long.parseLong(lastTransaction.getTimestamp());
                }

                // Reached only when no early return and no exception happened, so it is the only
                // path that yields false.
                offline = false;

            } catch (Exception e) {
                e.printStackTrace();
                // The stack trace array is rendered as one string and cut to at most its first 400
                // characters before it goes into the USER_NOT_FOUND_EXCEPTION event, whatever the
                // actual exception type.
                String exception = Arrays.toString(e.getStackTrace());
                if(exception.length()>=400)
                    exception = exception.substring(0, 400);
                EventsLog.INSTANCE.logEvent(LoggableEvents.Events.USER_NOT_FOUND_EXCEPTION, new UserNotFoundExceptionData(exception));
            }
        }
        return offline;
    }

    /**
     * Returns the current wallet's credit, or zero when there is no current wallet. The Realm is
     * closed on return, which leaves the returned BigDecimal value usable.
     */
    public static BigDecimal getCurrentLocalCredit() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realmInstance);
            if (currentWallet != null) {
                return currentWallet.getWalletCredit();
            } else {
                return new BigDecimal(0);
            }
        }
    }

    /**
     * The results are bound to the given Realm and must only be used while it is open.
     */
    public static List<UserRealmEntity> getAllUsers(Realm realmInstance) {
        return realmInstance.where(UserRealmEntity.class).findAll();
    }

    /**
     * Returns the users whose fbId is not the empty string; the results are bound to the given
     * Realm.
     */
    public static List<UserRealmEntity> getAllFbUsers(Realm realmInstance) {
        return realmInstance.where(UserRealmEntity.class).and().notEqualTo("fbId", "").findAll();
    }

    public static UserRealmEntity getUserById(String userId, Realm realmInstance) {
        return RealmManager.INSTANCE.getUserById(userId, realmInstance);
    }

    /**
     * This is the single lookup that the other methods use. It holds the class lock only for the
     * lookup itself, not while the caller uses the returned object, which is bound to
     * realmInstance. It logs a warning with TAG before throwing.
     */
    public static synchronized UserRealmEntity getUser(Realm realmInstance) throws UserNotFoundException {
        UserRealmEntity userRealmEntity = RealmManager.INSTANCE.getLoggedUser(realmInstance);
        if (userRealmEntity != null) {
            return userRealmEntity;
        } else {
            Log.w(TAG, "UserNotFoundException");
            throw new UserNotFoundException();
        }
    }

    /**
     * Same contract as getUser, but it returns RealmManager's clone of the logged-in user and logs
     * nothing on failure.
     */
    public static synchronized UserClone getUserClone(Realm realmInstance) throws UserNotFoundException {
        UserClone userRealmEntityClone = RealmManager.INSTANCE.getLoggedUserClone(realmInstance);
        if (userRealmEntityClone != null) {
            return userRealmEntityClone;
        } else {
            throw new UserNotFoundException();
        }
    }

    /**
     * True when RealmManager finds at least one stored user with this mobile number.
     */
    public static boolean checkLoggedWithPhoneNumb(String mobile) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            return RealmManager.INSTANCE.findUserByPhone(mobile, realmInstance).size() > 0;
        }
    }

    /**
     * True when RealmManager finds at least one stored user with this fbId.
     */
    public static boolean checkLoggedWithFacebook(String fbId) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            return RealmManager.INSTANCE.findUserByFbId(fbId, realmInstance).size() > 0;
        }
    }

    /**
     * Relies only on RealmManager returning a non-null logged-in id; no Realm is opened here. Many
     * update methods below use it as a guard before they open a Realm.
     */
    public static boolean isUserLoggedIn() {
        return RealmManager.INSTANCE.getLoggedUserId() != null;
    }

    /**
     * Updates the row whose id matches the profile, rather than whatever row is logged in.
     * successCallback.onSuccess() runs inside the write transaction, before the commit, even when
     * no matching row exists. A null callback or a null servicePriorities throws inside the
     * transaction, which executeTransaction cancels and rethrows, so none of this call's changes
     * are kept.
     */
    public static void updateUserData(UserProfileExtended userProfileExtended,
                                      Realm.Transaction.OnSuccess successCallback,
                                      String accessToken,
                                      String refreshToken,
                                      Long expiresIn,
                                      List<ServicePriority> servicePriorities,
                                      Integer accountDeletionThreshold) {

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            // getUserId() is boxed here; a null id throws NullPointerException before any
            // transaction starts.
            UserRealmEntity userRealmEntity = getUserById(userProfileExtended.getUserId().toString(), realmInstance);
            realmInstance.executeTransaction(realm -> {
                if (userRealmEntity != null) {
                    userRealmEntity.setMobile(userProfileExtended.getMobile());
                    userRealmEntity.setIsoCode(userProfileExtended.getCountryIsoCode());
                    userRealmEntity.setCountry(userProfileExtended.getCountry());
                    userRealmEntity.setAccessToken(accessToken);
                    userRealmEntity.setRefreshToken(refreshToken);
                    userRealmEntity.setExpiresIn(OSUtils.addExpiresInToSystime(expiresIn));
                    userRealmEntity.setAccountDeletionThreshold(accountDeletionThreshold);

                    // The stored priority list is cleared and rebuilt in the input order, so after
                    // the commit it mirrors servicePriorities exactly.
                    RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = userRealmEntity.getWalletServicePriorityItems();
                    if (userRealmEntity.getWalletServicePriorityItems()!=null){
                        walletServicePriorityItems.clear();
                    }
                    for (int i = 0; i< servicePriorities.size(); i++){
                        walletServicePriorityItems.add(new WalletServicePriorityItemsRealmEntity(servicePriorities.get(i).getServiceType(),servicePriorities.get(i).getServicePriority()));
                    }
                }
                successCallback.onSuccess();
            });
        }
    }

    /**
     * Adds num to, or subtracts num from, the warm free vend count of the given wallet brand, and
     * only when a user is logged in. An increase passes the current time to UserWalletDAO, a
     * decrease passes null. For example, a count of 3 with num 2 becomes 5 or 1. The subtraction
     * is not clamped here, so 1 minus 2 passes -1.
     */
    public static void handleFreeVendWarmNum(boolean increaseFreeVendWarm, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeVendWarm) {
                UserWalletDAO.saveFreeVendWarmOnCorrectWallet(UserWalletDAO.getFreeVendWarmByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeVendWarmOnCorrectWallet(UserWalletDAO.getFreeVendWarmByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    /**
     * Same read-modify-write as handleFreeVendWarmNum, for the free recycle count of the given
     * wallet brand; an increase passes the current time and a decrease passes null.
     */
    public static void handleFreeRecycleNum(boolean increaseFreeRecycle, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeRecycle) {
                UserWalletDAO.saveFreeRecycleOnCorrectWallet(UserWalletDAO.getFreeRecycleByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeRecycleOnCorrectWallet(UserWalletDAO.getFreeRecycleByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    /**
     * Same read-modify-write as handleFreeVendWarmNum, for the cold free vend count of the given
     * wallet brand.
     */
    public static void handleFreeVendColdNum(boolean increaseFreeVendCold, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeVendCold) {
                UserWalletDAO.saveFreeVendColdOnCorrectWallet(UserWalletDAO.getFreeVendColdByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeVendColdOnCorrectWallet(UserWalletDAO.getFreeVendColdByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    /** A coffee friend's gift given back: the current wallet's snack free vends drop by num. */
    public static void decrementSnacks(int num) {
        // Passing false takes the decrease branch with a null time. The brand comes from
        // UserWalletDAO.getCurrentWalletBrand, and nothing happens when no user is logged in.
        handleFreeVendSnackNum(false, UserWalletDAO.getCurrentWalletBrand(), num);
    }

    /**
     * A refused promotion that keeps the subscription's free extra months: the app keeps no subscription months
     * of its own (the server holds them), so only the wallet's last update time moves, as for the other gifts.
     */
    public static void handleFreeExtraMonths(boolean increase, String currentWalletBrand, double subscriptionAmount, int giftNum, int subscriptionFreeNumber) {
        // Nothing is written when increase is false or no user is logged in; subscriptionAmount,
        // giftNum and subscriptionFreeNumber do not affect what is saved.
        if (isUserLoggedIn() && increase) {
            UserWalletDAO.saveFreeVendSnackOnCorrectWallet(null, currentWalletBrand, System.currentTimeMillis());
        }
    }

    /**
     * Same read-modify-write as handleFreeVendWarmNum, for the snack free vend count of the given
     * wallet brand.
     */
    public static void handleFreeVendSnackNum(boolean increaseFreeVendSnack, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeVendSnack) {
                UserWalletDAO.saveFreeVendSnackOnCorrectWallet(UserWalletDAO.getFreeVendSnackByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeVendSnackOnCorrectWallet(UserWalletDAO.getFreeVendSnackByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    /**
     * Same read-modify-write as handleFreeVendWarmNum, for the mixed free vend count of the given
     * wallet brand.
     */
    public static void handleFreeVendMixedNum(boolean increaseFreeVendMixed, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeVendMixed) {
                UserWalletDAO.saveFreeVendMixedOnCorrectWallet(UserWalletDAO.getFreeVendMixedByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeVendMixedOnCorrectWallet(UserWalletDAO.getFreeVendMixedByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    /**
     * Same read-modify-write as handleFreeVendWarmNum, for the non-food free vend count of the
     * given wallet brand.
     */
    public static void handleFreeVendNonFoodNum(boolean increaseFreeVendNonFood, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseFreeVendNonFood) {
                UserWalletDAO.saveFreeVendNonFoodOnCorrectWallet(UserWalletDAO.getFreeVendNonFoodByWalletBrand(currentWalletBrand) + num, currentWalletBrand, System.currentTimeMillis());
            } else {
                UserWalletDAO.saveFreeVendNonFoodOnCorrectWallet(UserWalletDAO.getFreeVendNonFoodByWalletBrand(currentWalletBrand) - num, currentWalletBrand, null);
            }
        }
    }

    private static void handleFreeVendToCorrectWallet(boolean increaseFreeVend) {
    }

    private static void handleVmFreeVendToCorrectWallet(boolean increaseFreeVendForBeacon, int num) {
    }

    /**
     * Mobile and pin are set in one write transaction, so either both change or neither does.
     */
    public static void updatePhoneNumber(String newPhoneNumb, String pinCode) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            final UserRealmEntity user = getUser(realmInstance);
            realmInstance.executeTransaction(realm -> {
                user.setMobile(newPhoneNumb);
                user.setPinCode(pinCode);
            });
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Writes only when a non-empty pin is stored, which avoids opening a write transaction when
     * there is nothing to clear. The pin is set to an empty string, not to null.
     */
    public static void clearPincode() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            final UserRealmEntity user = getUser(realmInstance);
            if (user.getPinCode()!=null && !user.getPinCode().isEmpty()) {
                realmInstance.executeTransaction(realm -> {
                    user.setPinCode("");
                });
            }
        }
        catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
    }

    /**
     * Sums the six per-category counts of the current wallet; for example, 1 + 0 + 2 + 0 + 0 + 3
     * gives 6. Each getter resolves the current wallet brand on its own, and a null count from any
     * of them throws NullPointerException when the sum unboxes it.
     */
    public static Integer getAllFreeVendNum() {
        Integer warmFreeVend = getWarmFreeVendNum();
        Integer coldFreeVend = getColdFreeVendNum();
        Integer snackFreeVend = getSnackFreeVendNum();
        Integer mixedFreeVend = getMixedFreeVendNum();
        Integer nonFoodFreeVend = getNonFoodFreeVendNum();
        Integer recycleFreeVend = getFreeRecycleNum();

        return warmFreeVend + coldFreeVend + snackFreeVend + mixedFreeVend + nonFoodFreeVend + recycleFreeVend;
    }

    /**
     * The brand comes from MultiWalletManager for the logged-in user's id, and the count is read
     * from UserWalletDAO for that brand. The other five getters below follow the same two steps.
     */
    public static Integer getWarmFreeVendNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeVendWarmByWalletBrand(currentWalletBrand);
    }

    public static Integer getColdFreeVendNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeVendColdByWalletBrand(currentWalletBrand);
    }

    public static Integer getSnackFreeVendNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeVendSnackByWalletBrand(currentWalletBrand);
    }

    public static Integer getMixedFreeVendNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeVendMixedByWalletBrand(currentWalletBrand);
    }

    public static Integer getNonFoodFreeVendNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeVendNonFoodByWalletBrand(currentWalletBrand);
    }

    public static Integer getFreeRecycleNum() {
        String currentWalletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(getLoggedUserId());
        return UserWalletDAO.getFreeRecycleByWalletBrand(currentWalletBrand);
    }

    /**
     * Returns the logged-in row's id, or an empty string when no user is logged in.
     * getLoggedUserId below returns RealmManager's value directly, so the two differ when nobody
     * is logged in.
     */
    public static String getUserId() {
        String userId;
        try (Realm realmInstance = Realm.getDefaultInstance()){
            userId = getUser(realmInstance).getUserId();
        } catch (UserNotFoundException ignored){
            userId = "";
        }
        return userId;
    }

    public static String getLoggedUserId() {
        return RealmManager.INSTANCE.getLoggedUserId();
    }

    /**
     * Builds a map with the keys "accessToken" and "refreshToken". Any exception, including a
     * missing user, leaves the map empty instead of failing. The values are whatever the row
     * holds, null included.
     */
    public static Map<String, String> getOAuthTokens() {
        Map<String, String> tokens = new HashMap<>();
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity user = getUser(realmInstance);
            tokens.put("accessToken", user.getAccessToken());
            tokens.put("refreshToken", user.getRefreshToken());
        } catch (Exception e) {e.printStackTrace();}
        return tokens;
    }

    /**
     * Uses RealmManager directly instead of getUser, so a missing user gives EventsLog.OFF without
     * printing a stack trace.
     */
    public static Integer getMinLogPriority() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity user = RealmManager.INSTANCE.getLoggedUser(realmInstance);
            return user != null ? user.getMinLogPriority() : Integer.valueOf(EventsLog.OFF);
        }
    }

    /**
     * Returns the stored expiry, or null when no user is logged in; it writes nothing.
     */
    public static Long getExpiresIn() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = RealmManager.INSTANCE.getLoggedUser(realmInstance);
            if (userRealmEntity == null) return null;
            else return userRealmEntity.getExpiresIn();
        }
    }

    /**
     * Replaces only the access token and its expiry; the refresh token stays as stored. Only
     * UserNotFoundException is caught, so a null accessToken makes trim() throw inside the
     * transaction, which is cancelled and rethrown.
     */
    public static void updateOAuthAccessTokens(String accessToken, Long expiresIn) {
        if (isUserLoggedIn()) {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    // The token is trimmed before it is stored, so leading or trailing whitespace
                    // from the response is dropped.
                    user.setAccessToken(accessToken.trim());
                    user.setExpiresIn(OSUtils.addExpiresInToSystime(expiresIn));
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * The returned list is bound to the given Realm; the count and delta methods below close their
     * own instance once they have read it.
     */
    public static List<LastTransactionRealm> getLastTransNotSentToServer(Realm realmInstance) {
        return RealmManager.INSTANCE.getLastTransactionNotSent(realmInstance);
    }

    public static int getLastTransactionNotSentCount() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            return getLastTransNotSentToServer(realmInstance).size();
        }
    }

    /**
     * Sums, as doubles, the credit change of every transaction not yet sent, with the sign of
     * CREDIT_REVERSAL records flipped. For example, a reversal from 5.00 to 7.00 adds -2.0, and a
     * purchase from 10.00 to 8.00 adds another -2.0, giving -4.0. No unsent records give 0.0.
     */
    public static Double getDeltaCreditNotSent() {
        Double creditEpsilon = 0.0;
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            final List<LastTransactionRealm> NotSentTransaction = getLastTransNotSentToServer(realmInstance);
            for (final LastTransactionRealm transaction : NotSentTransaction) {
                // A null type throws NullPointerException here, and it propagates, because this
                // method catches nothing.
                if (transaction.getType().equals(TypeTransaction.CREDIT_REVERSAL)) {
                    creditEpsilon -= (transaction.getCurrentCredit().doubleValue() - transaction.getPreviousCredit().doubleValue());
                } else {
                    creditEpsilon += (transaction.getCurrentCredit().doubleValue() - transaction.getPreviousCredit().doubleValue());
                }
            }
        }

        return creditEpsilon;
    }

    /**
     * Marks the record found by this timestamp key as sent by setting creditSent to 1. A missing
     * record does nothing, and errors are only printed. The caller's Realm is used and left open.
     */
    public static void updateLastTransactionCreditSent(String timestamp, Realm realmInstance) {
        try {
            final LastTransactionRealm transaction = RealmManager.INSTANCE.getLastTransactionById(timestamp, realmInstance);
            if (transaction != null) {
                realmInstance.executeTransaction(realm -> transaction.setCreditSent(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the record as a bad request by setting the field to 1 instead of deleting the row, so
     * the record stays in the table.
     */
    public static void logicDeleteLastTransaction(String timestamp, Realm realmInstance) {
        try {
            final LastTransactionRealm transaction = RealmManager.INSTANCE.getLastTransactionById(timestamp, realmInstance);
            if (transaction != null) {
                realmInstance.executeTransaction(realm -> transaction.setBadRequest(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the retry flag on the record found by this timestamp key. It returns true once the
     * write has been issued and false when no user is logged in, no record exists, or the lookup
     * fails. On the async path, true is returned before that write commits.
     */
    public static synchronized boolean updateLastTransactionCreditRetry(final String timestamp, final Realm realmInstance, Realm.Transaction.OnSuccess successCallback) {
        boolean isUpdated = false;
            if (isUserLoggedIn()) {
                try {
                    final LastTransactionRealm transaction = RealmManager.INSTANCE.getLastTransactionById(timestamp, realmInstance);
                    if (transaction != null) {
                        // The same transaction body serves both paths: asynchronous with the
                        // success callback when one is given, synchronous otherwise.
                        Realm.Transaction transactionCallback = realm -> transaction.setRetry(true);
                        if (successCallback != null) {
                            realmInstance.executeTransactionAsync(transactionCallback, successCallback);
                        } else {
                            realmInstance.executeTransaction(transactionCallback);
                        }
                        isUpdated = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        return isUpdated;
    }

    /**
     * Convenience form that passes no callback, so the retry flag is written synchronously on the
     * caller's Realm before this returns.
     */
    public static void updateLastTransactionCreditRetry(final String timestamp, final Realm realmInstance) {
        updateLastTransactionCreditRetry(timestamp, realmInstance, null);
    }

    /**
     * Returns the first element of RealmManager's list, or null when the table is empty. Which
     * record is first depends on the order RealmManager returns.
     */
    public static LastTransactionRealm getLastTransactionInTable(Realm realmInstance) {
        List<LastTransactionRealm> lastTransactions = RealmManager.INSTANCE.getAllLastTransactions(realmInstance);
        if(lastTransactions.isEmpty()){
            return null;
        }
        else {
            return lastTransactions.get(0);
        }
    }

    /**
     * RealmManager handles its own Realm here, while removeFavouriteVM below opens and closes one
     * around its call.
     */
    public static void saveFavouriteVM(String address, String name) {
        RealmManager.INSTANCE.saveFavouriteVm(address, name);
    }

    public static void removeFavouriteVM(String name) {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            RealmManager.INSTANCE.removeFavouriteVmWithName(name, realmInstance);
        }
    }

    /**
     * Returns the logged-in user's favourite list, which is bound to the given Realm. With no
     * logged-in user it returns an empty ArrayList, so callers need no null check.
     */
    public static List<VmFavoriteRealmEntity> getFavouriteVendingMachine(Realm realm) {
        List<VmFavoriteRealmEntity> vendingMachinesFavouriteList;
        try {
            vendingMachinesFavouriteList = getUser(realm).getVendingMachinesFavourite();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
            vendingMachinesFavouriteList = new ArrayList<>();
        }
        return vendingMachinesFavouriteList;
    }

    /**
     * Returns false only when the stored mobile equals the profile's. It returns true when they
     * differ or when no user is logged in. A stored null counts as an empty string, so a profile
     * mobile "" then returns false. A null profile mobile throws NullPointerException.
     */
    public static boolean checkNewPhoneNumber(UserProfileExtended user) {

        try( Realm realmInstance = Realm.getDefaultInstance()) {;

            UserRealmEntity realmUser = getUser(realmInstance);
            String lastPhone = realmUser.getMobile() != null ? realmUser.getMobile() : "";

            if(user.getMobile().equals(lastPhone)) {
                return false;
            }

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return true;
    }

    /**
     * A stored null flag throws NullPointerException on unboxing, and it propagates, because only
     * UserNotFoundException is caught.
     */
    public static boolean getHasFBAccount() {
        try( Realm realmInstance = Realm.getDefaultInstance()) {;

            UserRealmEntity currentLoggedUser = getUser(realmInstance);
            if (currentLoggedUser != null) {
                return currentLoggedUser.getHasFBAccount();
            }

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return false;
    }

    public static String getFBId() {
        try( Realm realmInstance = Realm.getDefaultInstance()) {;

            UserRealmEntity currentLoggedUser = getUser(realmInstance);
            if (currentLoggedUser != null) {
                return currentLoggedUser.getFbId();
            }

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return null;
    }

    /**
     * The logged-in check runs before a Realm is opened, so the call costs nothing and changes
     * nothing when no user is logged in.
     */
    public static void updateHasFBAccount(boolean hasFBAccount) {
    if (isUserLoggedIn()) {

            try( Realm realmInstance = Realm.getDefaultInstance()) {;
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setHasFBAccount(hasFBAccount);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static void updateFBId(String fbId) {
        if (isUserLoggedIn()) {

            try( Realm realmInstance = Realm.getDefaultInstance()) {;
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setFbId(fbId);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static String getLastSyncFBAccount() {
        try( Realm realmInstance = Realm.getDefaultInstance()) {;

            UserRealmEntity user = getUser(realmInstance);
            if (user != null) {
                return user.getLastDateFBSync();
            }

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return null;
    }

    /**
     * Both counts are parsed inside the background transaction, and the user is looked up again on
     * that transaction's own Realm, because objects from the caller's instance cannot be used on
     * another thread. The outer catch only sees exceptions raised while scheduling the
     * transaction, not a parse failure in the background.
     */
    public static void setNewNotificationsNumAsync(String newNotificationsNum, String newCreditNotificationsNum) {
        if (isUserLoggedIn()) {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                realmInstance.executeTransactionAsync(realm -> {
                    UserRealmEntity user = RealmManager.INSTANCE.getLoggedUser(realm);
                    if (user != null) {
                        int notificationsNum = Integer.parseInt(newNotificationsNum);
                        int creditNotListsNum = Integer.parseInt(newCreditNotificationsNum);
                        user.setNotificationsNum(notificationsNum);
                        user.setCreditNotificationsNum(creditNotListsNum);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when no user is logged in or the lookup fails, otherwise the stored count.
     */
    public static long getNewNotificationsNum() {
        if (isUserLoggedIn()) {

            try(Realm realmInstance = Realm.getDefaultInstance()) {
                return getUser(realmInstance).getNotificationsNum();
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
        return 0;
    }

    public static long getNewCreditNotificationsNum() {
        if (isUserLoggedIn()) {

            try(Realm realmInstance = Realm.getDefaultInstance()) {
                return getUser(realmInstance).getCreditNotificationsNum();
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The read and the increment both run inside the write transaction, so the value that is
     * incremented is the latest committed one; for example, 4 becomes 5.
     */
    public static void addOneNewNotificationNum() {
        if (isUserLoggedIn()) {

            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setNotificationsNum(user.getNotificationsNum() + 1);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Applies the server's logging, acknowledgement, service priority and deletion threshold
     * settings after a login. Each one is written only when the response carries it, so an absent
     * value keeps the stored setting.
     */
    public static void updateUserDataAfterLogin(LoginWithOAuth2Response loginWithOAuth2Response) {

        // Surveys section
        SurveyAlertManager.INSTANCE.setSurveyList(loginWithOAuth2Response.getUserProfile().getSurveyList());

        // The survey list has already been handed to SurveyAlertManager before this check, so it
        // is set even when no user is logged in. A null user profile throws NullPointerException
        // before this point.
        if (isUserLoggedIn()) {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {

                    // The level name is upper-cased before the lookup, so "debug" and "DEBUG" map
                    // to the same priority.
                    if (loginWithOAuth2Response.getLogLevel() != null) {
                        user.setMinLogPriority(LoggableEvents.INSTANCE.getLogLevelInteger(loginWithOAuth2Response.getLogLevel().toUpperCase()));
                    }
                    if (loginWithOAuth2Response.getInMemoryLogEnabled() != null) {
                        user.setInMemoryLogEnabled(loginWithOAuth2Response.getInMemoryLogEnabled());
                    }
                    if (loginWithOAuth2Response.getExeWritingAckOnBleDisc() != null) {
                        user.setExeWritingAckOnBleDisc(loginWithOAuth2Response.getExeWritingAckOnBleDisc());
                    }

                    // When the response carries priorities, the stored list is replaced entirely
                    // by them in the response's order; when it carries none, the stored list is
                    // kept as it is.
                    if (loginWithOAuth2Response.getServicesPriority() != null) {
                        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = user.getWalletServicePriorityItems();
                        if (user.getWalletServicePriorityItems() != null) {
                            walletServicePriorityItems.clear();
                        }
                        for (int i = 0; i < loginWithOAuth2Response.getServicesPriority().size(); i++) {
                            walletServicePriorityItems.add(new WalletServicePriorityItemsRealmEntity(loginWithOAuth2Response.getServicesPriority().get(i).getServiceType(), loginWithOAuth2Response.getServicesPriority().get(i).getServicePriority()));
                        }
                    }
                    if (loginWithOAuth2Response.getAccountDeletionThreshold() != null) {
                        user.setAccountDeletionThreshold(loginWithOAuth2Response.getAccountDeletionThreshold());
                    }
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the stored row after an automatic login. Unlike updateUserDataAfterLogin, it
     * overwrites the profile fields even with null values. Wallets and privacy data are updated
     * afterwards in the background.
     */
    public static void updateUserDataAfterAutoLogin(LoginWithOAuth2Response loginWithOAuth2Response) {

        // Surveys section
        SurveyAlertManager.INSTANCE.setSurveyList(loginWithOAuth2Response.getUserProfile().getSurveyList());

        // The profile values are read into locals before the transaction; the lambda reads several
        // others directly from the response.
        Integer newNotificationsNumber = loginWithOAuth2Response.getUserProfile().getNewNotificationsNumber();
        Integer newCreditNotificationsNumber = loginWithOAuth2Response.getUserProfile().getNewCreditNotificationsNumber();
        String giftSettings = loginWithOAuth2Response.getUserProfile().getGiftSettings();
        String socialPointsSetting = loginWithOAuth2Response.getUserProfile().getSocialPointsSetting();
        Long deleteAccountTime = loginWithOAuth2Response.getUserProfile().getAccountDeletionTime();
        Long imgConsentTime = loginWithOAuth2Response.getUserProfile().getProfileImgConsent();
        Integer accountDeletionThreshold = loginWithOAuth2Response.getAccountDeletionThreshold();

        if (isUserLoggedIn()) {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                // Notification counts, gift and social settings, deletion date, offline settings,
                // anticheat flag, consent time and rating threshold are set unconditionally. The
                // acknowledgement flag, log level, in-memory log flag, priorities and deletion
                // threshold are set only when present in the response.
                realmInstance.executeTransaction(realm -> {
                    user.setNotificationsNum(newNotificationsNumber);
                    user.setCreditNotificationsNum(newCreditNotificationsNumber);
                    user.setHasMicroCreditFunc(giftSettings);
                    user.setSocialPointsSetting(socialPointsSetting);
                    user.setDeleteAccountDate(deleteAccountTime);
                    user.setOfflineTimeout(loginWithOAuth2Response.getUserProfile().getOfflineTimeout());
                    user.setVendOffline(loginWithOAuth2Response.getUserProfile().getVendOffline());
                    user.setEnableAnticheat(loginWithOAuth2Response.getUserProfile().isEnableAnticheat());
                    user.setProfileImgConsentTime(imgConsentTime);
                    user.setRatingThreshold(loginWithOAuth2Response.getUserProfile().getRatingThreshold());
                    if (loginWithOAuth2Response.getExeWritingAckOnBleDisc() != null) {
                        user.setExeWritingAckOnBleDisc(loginWithOAuth2Response.getExeWritingAckOnBleDisc());
                    }
                    if (loginWithOAuth2Response.getLogLevel() != null) {
                        user.setMinLogPriority(LoggableEvents.INSTANCE.getLogLevelInteger(loginWithOAuth2Response.getLogLevel().toUpperCase()));
                    }
                    if (loginWithOAuth2Response.getInMemoryLogEnabled() != null) {
                        user.setInMemoryLogEnabled(loginWithOAuth2Response.getInMemoryLogEnabled());
                    }

                    if (loginWithOAuth2Response.getServicesPriority() != null) {
                        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = user.getWalletServicePriorityItems();
                        if (user.getWalletServicePriorityItems() != null) {
                            walletServicePriorityItems.clear();
                        }
                        for (int i = 0; i < loginWithOAuth2Response.getServicesPriority().size(); i++) {
                            walletServicePriorityItems.add(new WalletServicePriorityItemsRealmEntity(loginWithOAuth2Response.getServicesPriority().get(i).getServiceType(), loginWithOAuth2Response.getServicesPriority().get(i).getServicePriority()));
                        }
                    }
                    if (loginWithOAuth2Response.getAccountDeletionThreshold() != null) {
                        user.setAccountDeletionThreshold(accountDeletionThreshold);
                    }

                });
                // The id is copied into a plain String while the Realm is still open, because the
                // managed user object cannot be read from the background task or after the
                // instance closes.
                final String userId = user.getUserId();

                // The wallet and privacy updates run on an AsyncTask that is not awaited, so this
                // method can return before they finish. They start only after the user row's
                // transaction has committed.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        UserWalletDAO.updateUserWalletsOnAutologin(loginWithOAuth2Response.getUserProfile().getWallets(), userId);
                        PrivacyAndTermsDAO.saveUserPrivacy(loginWithOAuth2Response.getUserProfile().getUserPrivacy(), userId,
                                loginWithOAuth2Response.getUserProfile().getWallets());
                        return null;
                    }
                }.execute();

            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Returns false when no user is logged in, otherwise the stored flag.
     */
    public static boolean isFirstVMConnection() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getFirstVMConnection();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return false;
    }

    public static void updateFirstVMConnection(boolean isFirstVMConnection){
        if (isUserLoggedIn()) {
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setFirstVMConnection(isFirstVMConnection);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static boolean isFirstVMPurchase() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getFirstVMPurchase();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return false;
    }

    public static void updateFirstVMPurchase(boolean isFirstVMPurchase){
        if (isUserLoggedIn()) {
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setFirstVMPurchase(isFirstVMPurchase);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Returns "N" when no user is logged in; otherwise it returns the stored value as is, which
     * can be null.
     */
    public static String hasSocialFunctionality() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getSocialPointsSetting();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return "N";
    }

    public static void updateSocialFunctionality(String hasSocialPoints){
        if (isUserLoggedIn()) {
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setSocialPointsSetting(hasSocialPoints);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Same contract as hasSocialFunctionality: "N" when no user is logged in, otherwise the stored
     * value.
     */
    public static String hasMicroCreditFunctionality() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getHasMicroCreditFunc();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return "N";
        }
    }

    /**
     * Starts at 0, which is returned when no user is logged in. Otherwise the stored value is
     * returned, and it can be null.
     */
    public static Integer getRatingThreshold() {
        Integer thresholdValue = 0;
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            thresholdValue = getUser(realmInstance).getRatingThreshold();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return thresholdValue;
    }

    /**
     * Same contract as getRatingThreshold: 0 when no user is logged in, otherwise the stored
     * counter.
     */
    public static Integer getRatingLocalCounter() {
        Integer ratingLocalCounter = 0;
        try(Realm realm = Realm.getDefaultInstance()) {
            UserRealmEntity user = getUser(realm);
            if (user != null) {
                ratingLocalCounter = user.getRatingLocalCounter();
            }
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        return ratingLocalCounter;
    }

    public static void updateRatingLocalCounter(Integer ratingLocalCounter) {
        if(isUserLoggedIn()){
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setRatingLocalCounter(ratingLocalCounter);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static void updateRatingThreshold(Integer ratingThreshold) {
        if(isUserLoggedIn()){
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setRatingThreshold(ratingThreshold);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static void updateMicroCreditFunctionality(String hasMicroCredit){
        if (isUserLoggedIn()) {
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setHasMicroCreditFunc(hasMicroCredit);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    public static Long getDeleteAccountDate() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getDeleteAccountDate();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return null;
        }
    }

    public static void updateDeleteAccountDate(Long deleteAccountDate){
        if (isUserLoggedIn()) {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setDeleteAccountDate(deleteAccountDate);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }

    }

    public static void updateConnectionSetting(Integer connectionSetting){
        if (isUserLoggedIn()) {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setConnectionSettings(connectionSetting);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Returns 1 when any exception occurs, a missing user included; this is the same default the
     * login paths store for a new user.
     */
    public static int getConnectionSetting(){
        int connectionSetting = 1;

        try (Realm realmInstance = Realm.getDefaultInstance()) {
            connectionSetting = getUser(realmInstance).getConnectionSettings();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return connectionSetting;
    }

    /**
     * The Integer is stored as its decimal string, for example 1 becomes "1", which is the form
     * getVendOffline and checkOfflinePurchase parse. A null argument throws inside the
     * transaction, which is cancelled and rethrown.
     */
    public static void updateVendOffline(Integer vendOfflineStr){
        if (isUserLoggedIn()) {
            try(Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setVendOffline(vendOfflineStr.toString());
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a missing user or for a null or empty stored value. A non-numeric stored
     * value throws NumberFormatException to the caller.
     */
    public static Integer getVendOffline() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = getUser(realmInstance);

            if (userRealmEntity.getVendOffline() != null && !userRealmEntity.getVendOffline().isEmpty()) {
                return Integer.valueOf(userRealmEntity.getVendOffline());
            } else {
                return null;
            }
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return null;
        }
    }

    /**
     * A stored null counts as false, the same as a missing user.
     */
    public static boolean getEnableAnticheat() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = getUser(realmInstance);
            return userRealmEntity.getEnableAnticheat() != null ? userRealmEntity.getEnableAnticheat() : false;

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return false;
        }
    }

    public static boolean getInMemoryLogEnabled() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = getUser(realmInstance);
            return userRealmEntity.getInMemoryLogEnabled();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }
        return false;
    }

    public static boolean getQrCodeEnabled() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = getUser(realmInstance);
            return userRealmEntity.getQrCodeEnabled();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }

        return false;
    }

    public static Long getLastUpdateCredit() {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getLastTransactionDate();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
        }

        return null;
    }

    public static void cleanOldTransactions() {
        RealmManager.INSTANCE.cleanOldTransactions();
    }

    public static void updateUserCountryIsoCode(String isoCode) {
        if (isUserLoggedIn()) {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setIsoCode(isoCode);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * Returns the empty string both for a missing user and for a null or empty stored code, so
     * callers can test a single value.
     */
    public static String getUserCountryIsoCode() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity user = getUser(realmInstance);
            return user.getIsoCode() != null && !user.getIsoCode().isEmpty() ? user.getIsoCode() : "";

        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return "";
        }
    }

    /**
     * Adds num to, or subtracts num from, the gift count of the given brand, only when a user is
     * logged in. For example, 2 plus 1 gives 3. Unlike the free vend counters, no timestamp is
     * passed to UserWalletDAO.
     */
    public static void handleSocialGiftNum(boolean increaseGift, String currentWalletBrand, int num) {
        if (isUserLoggedIn()) {
            if (increaseGift) {
                UserWalletDAO.saveGiftNumOnCorrectWallet(UserWalletDAO.getClubGiftNumByWalletBrand(currentWalletBrand) + num, currentWalletBrand);
            } else {
                UserWalletDAO.saveGiftNumOnCorrectWallet(UserWalletDAO.getClubGiftNumByWalletBrand(currentWalletBrand) - num, currentWalletBrand);
            }
        }
    }

    /**
     * Returns the stored address, or an empty string when no user is logged in.
     */
    public static String getLastConnectedBleAddress() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            return getUser(realmInstance).getLastConnectedBleAddress();
        } catch (UserNotFoundException unfe) {
            unfe.printStackTrace();
            return "";
        }
    }

    public static void saveLastConnectedBleAddress(String connectedBleAddress) {
        if (isUserLoggedIn()) {
            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> user.setLastConnectedBleAddress(connectedBleAddress));
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }


    /**
     * Reads through RealmManager directly, so a missing user gives null without printing a stack
     * trace.
     */
    public static Long getProfileImgConsentTime() {
        try (Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity userRealmEntity = RealmManager.INSTANCE.getLoggedUser(realmInstance);
            if (userRealmEntity == null) return null;
            else return userRealmEntity.getProfileImgConsentTime();
        }
    }

    public static void saveProfileImgConsentTime(Long consentTime) {
        if (isUserLoggedIn()) {

            try (Realm realmInstance = Realm.getDefaultInstance()) {
                UserRealmEntity user = getUser(realmInstance);
                realmInstance.executeTransaction(realm -> {
                    user.setProfileImgConsentTime(consentTime);
                });
            } catch (UserNotFoundException unfe) {
                unfe.printStackTrace();
            }
        }
    }

    /**
     * The clone comes from RealmManager, without any Realm instance from this class; the login
     * paths read it before logoutAllUser runs.
     */
    public static UserClone getLastLoggedUserClone() {
        return RealmManager.INSTANCE.getLastLoggedUserClone();
    }

    public static List<LastTransactionRealm> getAllLastTransactions(Realm realmInstance) {
        return RealmManager.INSTANCE.getAllLastTransaction(realmInstance);
    }

    /**
     * Puts the flag into the in-memory map under getUserId(), then saves the whole map as one JSON
     * string under "BIOMETRICS_SETTINGS". When no user is logged in, the entry goes under
     * getUserId()'s fallback id.
     */
    public static void setUserHasBiometricLoginEnabled(boolean status) {
        Gson gson = new Gson();
        walletBiometricsSetting.put(getUserId(),status);
        String json = gson.toJson(walletBiometricsSetting);
        SharedPreferenceManager.get().save("BIOMETRICS_SETTINGS", json);
    }

    /**
     * Reads the JSON map saved by setUserHasBiometricLoginEnabled under "BIOMETRICS_SETTINGS" and
     * returns the flag stored for userId.
     */
    public static boolean getUserHasBiometricLoginEnabled(String userId) {
        Gson gson = new Gson();
        String serializedWalletBkMapping = SharedPreferenceManager.get().getString("BIOMETRICS_SETTINGS", "");
        Type type = new TypeToken<HashMap<String, Boolean>>() {}.getType();
        HashMap<String, Boolean> prefCamp = gson.fromJson(serializedWalletBkMapping, type);
        boolean status;
        try {
            // When nothing is stored, the parsed map is null and get throws. When the id has no
            // entry, unboxing the null Boolean throws. Both cases end in the catch, which yields
            // false.
            status = prefCamp.get(userId);
        } catch (Exception e){
            status = false;
        }
        return status;
    }

    /**
     * Sets the pin on the logged-in row. Any exception, a missing user included, is printed and
     * reported to CrashlyticsManager instead of being thrown.
     */
    public static void updateUserPin(String pinCode) {
        try(Realm realmInstance = Realm.getDefaultInstance()) {
            UserRealmEntity user = getUser(realmInstance);
            realmInstance.executeTransaction(realm -> {
                user.setPinCode(pinCode);
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsManager.INSTANCE.reportException(e);
        }
    }
}
