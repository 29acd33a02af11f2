/*
 * Maps wallet data received as UserWallet objects into Realm WalletRealmEntity records linked to
 * the logged-in user, and answers reads and small in-place updates on those stored records. The
 * save paths build a fresh unmanaged entity and carry over local-only data from any stored copy
 * with the same brand. They upsert it inside a transaction, link it to the user and, in two of the
 * three paths, choose the current wallet through MultiWalletManager. The current wallet is
 * resolved on each call from the brand MultiWalletManager holds for UserDAO's logged user id, so
 * it changes as soon as that brand is saved. Methods with no Realm parameter open the default
 * Realm and close it with try-with-resources, while list-returning helpers use the caller's Realm,
 * whose objects stay valid only while it is open. A never-show-again reservation flag is kept both
 * on the wallet record and, per brand, as Gson JSON in shared preferences.
 */
package com.renrafen.vending.persistence.dao;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrafen.vending.manager.multiwallet.MultiWalletManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.manager.social.SocialStateManager;
import com.renrafen.vending.model.dto.UserWallet;
import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletServicesRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so there is no per-instance state; the synchronized methods all lock on
 * the class object, which serializes them with each other but not with the unsynchronized methods
 * that write the same Realm records.
 */
public class UserWalletDAO {

    /**
     * Brand to never-show-again flag, filled only by setNeverShowAgainReservationUnavailable and
     * written out whole as JSON each time; it is never loaded back from preferences, as the getter
     * parses the stored JSON into its own map.
     */
    private static HashMap<String, Boolean> walletSetting = new HashMap<>();
    /**
     * One shared Gson instance, used both to serialize walletSetting and to parse the stored JSON
     * back into a HashMap.
     */
    private static Gson gson = new Gson();

    /**
     * Makes the stored wallets match walletList: stale brands are removed first, then each entry
     * is upserted in its own transaction and linked to the user, and finally the current wallet is
     * chosen. An empty walletList still runs the removal and the current-wallet choice. A failure
     * inside one wallet's transaction cancels only that transaction; the wallets already written
     * stay committed and the loop stops there.
     */
    public static void saveUserWallets(List<UserWallet> walletList, String loggedUserID) {
        // Closed by try-with-resources at the end, so user and every managed entity read through
        // it must not be used after this method returns.
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            // The user is read once and its managed wallet list is appended to in every
            // transaction below; a null user makes the first transaction throw when it calls
            // getWallets().
            UserRealmEntity user = RealmManager.INSTANCE.getUserById(loggedUserID, realm);
            // Removal runs before the upserts so that only brands absent from the server list
            // disappear, while brands still present are rewritten below.
            RealmManager.INSTANCE.removeWalletsNoMorePresentOnServer(walletList, user, realm);
            WalletRealmEntity walletRealmEntity;
            for (UserWallet userWallet : walletList) {
                // Built unmanaged, so the setters below may run outside a transaction; it becomes
                // a stored row only at copyToRealmOrUpdate.
                walletRealmEntity = new WalletRealmEntity();
                // The conversion swallows any exception, so a null or broken service list from the
                // server ends up as an empty or partial list rather than an error.
                walletRealmEntity.setWalletServices(getWalletServiceRealmList(userWallet));
                walletRealmEntity.setWalletBrand(userWallet.getWalletBrand());
                walletRealmEntity.setWalletCredit(userWallet.getWalletCredit());
                walletRealmEntity.setWalletFreeVend(userWallet.getWalletFreeVend());
                walletRealmEntity.setWalletFreeVendCold(userWallet.getWalletFreeVendCold());
                walletRealmEntity.setWalletFreeVendMixed(userWallet.getWalletFreeVendMixed());
                walletRealmEntity.setWalletFreeVendNonFood(userWallet.getWalletFreeVendNonFood());
                walletRealmEntity.setWalletFreeRecycle(userWallet.getWalletFreeRecycle());
                walletRealmEntity.setWalletFreeVendSnack(userWallet.getWalletFreeVendSnack());
                // The stored copy must be read before the upsert below replaces it, otherwise the
                // carried-over values would already be overwritten.
                WalletRealmEntity walletRealm = getWalletByBrand(userWallet.getWalletBrand(), realm);
                // A brand not yet stored gets the current time as last update, so it is at once
                // non-zero and passes the last-update filters in
                // getAllActiveAndAcceptedUserWallets and getOtherActiveWallets, and isNewWallet
                // returns false for it.
                if (walletRealm == null) {
                    walletRealmEntity.setWalletLastUpdate(System.currentTimeMillis());
                } else {
                    // For a stored brand the local last update is kept and any last update carried
                    // by userWallet is ignored here, unlike saveUserWallet, which takes the
                    // incoming value unless it is 0.
                    walletRealmEntity.setWalletLastUpdate(walletRealm.getWalletLastUpdate());
                    walletRealmEntity.setCurrentClubEntity(walletRealm.getCurrentClubEntity());
                    walletRealmEntity.setClubUserNumGift(walletRealm.getClubUserNumGift());
                }
                walletRealmEntity.setWalletLocalNamePrefix(userWallet.getWalletLocalNamePrefix());
                walletRealmEntity.setWalletName(userWallet.getWalletName());
                walletRealmEntity.setWalletCountryCode(userWallet.getWalletCountryCode());
                walletRealmEntity.setWalletCurrencyCode(userWallet.getWalletCurrencyCode());

                walletRealmEntity.setWalletDecimalPlaces(userWallet.getWalletDecimalPlaces());
                walletRealmEntity.setWalletMicroCreditStep(userWallet.getWalletMicroCreditStep());
                walletRealmEntity.setWalletOnlineRechargeStep(userWallet.getWalletOnlineRechargeStep());
                walletRealmEntity.setWalletDefaultOnlineRechargeStep(userWallet.getWalletDefaultOnlineRechargeStep());
                walletRealmEntity.setWalletHasLoyaltySession(userWallet.getWalletHasLoyaltySession());
                walletRealmEntity.setWalletHasMicroMarket(userWallet.getWalletHasMicroMarket());
                walletRealmEntity.setWalletHasShopping(userWallet.getWalletHasShopping());
                walletRealmEntity.setWalletHasTake5Service(userWallet.getWalletHasTake5Service());
                walletRealmEntity.setWalletOnlineRechargeMaxStepNum(userWallet.getWalletOnlineRechargeMaxStepNum());
                walletRealmEntity.setWalletPrivacyConsentThreshold(userWallet.getWalletPrivacyConsentThreshold());
                walletRealmEntity.setWalletOnlineRechargeService(userWallet.getWalletOnlineRechargeService());
                walletRealmEntity.setWalletRechargeServiceWorksWithNotification(userWallet.getWalletRechargeServiceWorksWithNotification());
                walletRealmEntity.setWalletOnlineRechargeServiceSupportOneClick(userWallet.getWalletOnlineRechargeServiceSupportOneClick());
                walletRealmEntity.setWalletHasCardNfc(userWallet.getWalletHasCardNfc());
                walletRealmEntity.setWalletHasCallFriendSession(userWallet.getWalletHasCallFriendSession());
                walletRealmEntity.setWalletBrandLogoUrl(userWallet.getWalletBrandLogoUrl());
                walletRealmEntity.setWalletServicePriorityItems(getWalletServicePriorityItemsRealmList(userWallet));
                walletRealmEntity.setWalletHasFridgeCatalog(userWallet.getWalletHasFridgeCatalog());
                walletRealmEntity.setWalletFridgeReservationMode(userWallet.getWalletFridgeReservationMode());
                walletRealmEntity.setWalletCurrentFridgeReservationId(userWallet.getWalletCurrentFridgeReservationId());
                walletRealmEntity.setWalletHasGenerateOtp(userWallet.getWalletHasGenerateOtp());
                walletRealmEntity.setWalletHasVerifyOtp(userWallet.getWalletHasVerifyOtp());
                // Promo counter, ticket automation flag and main office code are set only when the
                // server value is non-null; otherwise the new entity keeps whatever it holds on
                // construction, and that is what the upsert writes.
                if (userWallet.getWalletPromoCounter() != null) {
                    walletRealmEntity.setWalletPromoCounter(userWallet.getWalletPromoCounter());
                }
                // A missing max credit is stored as -1 so the field is never null in storage; a
                // stored -1 therefore means the server sent no value.
                if (userWallet.getWalletMaxVmCredit() != null) {
                    walletRealmEntity.setWalletMaxVmCredit(userWallet.getWalletMaxVmCredit());
                } else {
                    walletRealmEntity.setWalletMaxVmCredit(new BigDecimal(-1));
                }
                if (userWallet.getWalletTicketAutomationEnabled() != null) {
                    walletRealmEntity.setWalletTicketAutomationEnabled(userWallet.getWalletTicketAutomationEnabled());
                }
                walletRealmEntity.setWalletTicketAutomationRequestTimeout(userWallet.getWalletTicketAutomationRequestTimeout());
                if(userWallet.getWalletMainOfficeCod() != null){
                    walletRealmEntity.setWalletMainOfficeCod(userWallet.getWalletMainOfficeCod());
                }
                walletRealmEntity.setWalletTicketAutomationNetworkIssueThreshold(userWallet.getWalletTicketAutomationNetworkIssueThreshold());
                walletRealmEntity.setWalletHasTicketHistory(userWallet.getWalletHasTicketHistory());
                walletRealmEntity.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(userWallet.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund());
                // The flag comes from getNeverShowAgainReservationUnavailable, which prefers the
                // current wallet's stored flag over the brand passed in; see that method for the
                // lookup order.
                walletRealmEntity.setWalletNeverShowReservationUnavailable(getNeverShowAgainReservationUnavailable(userWallet.getWalletBrand()));
                walletRealmEntity.setWalletHasCreditFridgeSupport(userWallet.getWalletHasCreditFridgeSupport());



                // The loop variable is reassigned on every iteration and so cannot be captured by
                // the lambda; this effectively final copy can.
                WalletRealmEntity finalWalletRealmEntity = walletRealmEntity;
                // One transaction per wallet, so each wallet is written and linked atomically, but
                // the whole list is not.
                realm.executeTransaction(r -> {
                    // copyToRealmOrUpdate overwrites any stored wallet with the same primary key.
                    // Every field left unset on the new entity is therefore reset rather than kept;
                    // the club entity and gift count are carried over from the stored copy above.
                    WalletRealmEntity copiedWallet = r.copyToRealmOrUpdate(finalWalletRealmEntity);
                    // The managed copy returned by copyToRealmOrUpdate, not the unmanaged builder,
                    // must be linked; the link is appended with no check for an existing entry of
                    // the same brand.
                    user.getWallets().add(copiedWallet);
                });
            }
            // Runs after all transactions so the sorted list reflects every wallet just written;
            // with exactly one wallet it becomes current.
            initCurrentWalletAfterSave(user.getWalletsSorted(), loggedUserID, realm);
        }
    }


    /**
     * Upserts one wallet, links it to the user and re-chooses the current wallet. It differs from
     * saveUserWallets in the last-update rule: the incoming value wins unless it is 0 and a stored
     * copy exists. Club entity and gift count come from the stored copy whenever one exists. No
     * stale wallets are removed here.
     */
    public static void saveUserWallet(UserWallet wallet, String loggedUserID) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            UserRealmEntity user = RealmManager.INSTANCE.getUserById(loggedUserID, realm);
            WalletRealmEntity walletRealmEntityNew = new WalletRealmEntity();
            walletRealmEntityNew.setWalletServices(getWalletServiceRealmList(wallet));
            walletRealmEntityNew.setWalletBrand(wallet.getWalletBrand());
            walletRealmEntityNew.setWalletCredit(wallet.getWalletCredit());
            walletRealmEntityNew.setWalletFreeVend(wallet.getWalletFreeVend());
            walletRealmEntityNew.setWalletFreeVendCold(wallet.getWalletFreeVendCold());
            walletRealmEntityNew.setWalletFreeVendMixed(wallet.getWalletFreeVendMixed());
            walletRealmEntityNew.setWalletFreeVendNonFood(wallet.getWalletFreeVendNonFood());
            walletRealmEntityNew.setWalletFreeRecycle(wallet.getWalletFreeRecycle());
            walletRealmEntityNew.setWalletFreeVendSnack(wallet.getWalletFreeVendSnack());
            // Looked up in the same Realm before the upsert, so its last update, club and gift
            // count are still the stored ones when read below.
            WalletRealmEntity walletRealm = getWalletByBrand(wallet.getWalletBrand(), realm);
            // Example: stored last update 1700 and incoming 0 gives 1700; incoming 2500 gives 2500
            // whatever is stored; incoming 0 with no stored copy gives 0, which leaves the wallet
            // new for isNewWallet.
            if (walletRealm != null && wallet.getWalletLastUpdate() == 0) {
                walletRealmEntityNew.setWalletLastUpdate(walletRealm.getWalletLastUpdate());
            } else {
                walletRealmEntityNew.setWalletLastUpdate(wallet.getWalletLastUpdate());
            }
            // Club entity and gift count are carried over whenever a stored copy exists,
            // independent of the last-update choice above.
            if (walletRealm != null) {
                walletRealmEntityNew.setCurrentClubEntity(walletRealm.getCurrentClubEntity());
                walletRealmEntityNew.setClubUserNumGift(walletRealm.getClubUserNumGift());
            }
            walletRealmEntityNew.setWalletLocalNamePrefix(wallet.getWalletLocalNamePrefix());
            walletRealmEntityNew.setWalletName(wallet.getWalletName());
            walletRealmEntityNew.setWalletCountryCode(wallet.getWalletCountryCode());
            walletRealmEntityNew.setWalletCurrencyCode(wallet.getWalletCurrencyCode());

            walletRealmEntityNew.setWalletDecimalPlaces(wallet.getWalletDecimalPlaces());
            walletRealmEntityNew.setWalletMicroCreditStep(wallet.getWalletMicroCreditStep());
            walletRealmEntityNew.setWalletOnlineRechargeStep(wallet.getWalletOnlineRechargeStep());
            walletRealmEntityNew.setWalletDefaultOnlineRechargeStep(wallet.getWalletDefaultOnlineRechargeStep());
            walletRealmEntityNew.setWalletHasLoyaltySession(wallet.getWalletHasLoyaltySession());
            walletRealmEntityNew.setWalletHasMicroMarket(wallet.getWalletHasMicroMarket());
            walletRealmEntityNew.setWalletHasShopping(wallet.getWalletHasShopping());
            walletRealmEntityNew.setWalletHasTake5Service(wallet.getWalletHasTake5Service());
            walletRealmEntityNew.setWalletOnlineRechargeMaxStepNum(wallet.getWalletOnlineRechargeMaxStepNum());
            walletRealmEntityNew.setWalletPrivacyConsentThreshold(wallet.getWalletPrivacyConsentThreshold());
            walletRealmEntityNew.setWalletOnlineRechargeService(wallet.getWalletOnlineRechargeService());
            walletRealmEntityNew.setWalletRechargeServiceWorksWithNotification(wallet.getWalletRechargeServiceWorksWithNotification());
            walletRealmEntityNew.setWalletOnlineRechargeServiceSupportOneClick(wallet.getWalletOnlineRechargeServiceSupportOneClick());
            walletRealmEntityNew.setWalletHasCardNfc(wallet.getWalletHasCardNfc());
            walletRealmEntityNew.setWalletHasCallFriendSession(wallet.getWalletHasCallFriendSession());
            walletRealmEntityNew.setWalletBrandLogoUrl(wallet.getWalletBrandLogoUrl());
            walletRealmEntityNew.setWalletServicePriorityItems(getWalletServicePriorityItemsRealmList(wallet));
            walletRealmEntityNew.setWalletHasFridgeCatalog(wallet.getWalletHasFridgeCatalog());
            walletRealmEntityNew.setWalletFridgeReservationMode(wallet.getWalletFridgeReservationMode());
            walletRealmEntityNew.setWalletCurrentFridgeReservationId(wallet.getWalletCurrentFridgeReservationId());
            walletRealmEntityNew.setWalletHasGenerateOtp(wallet.getWalletHasGenerateOtp());
            walletRealmEntityNew.setWalletHasVerifyOtp(wallet.getWalletHasVerifyOtp());
            if (wallet.getWalletPromoCounter() != null) {
                walletRealmEntityNew.setWalletPromoCounter(wallet.getWalletPromoCounter());
            }
            // Same -1 fallback as in saveUserWallets, so storage holds no null max credit.
            if (wallet.getWalletMaxVmCredit() != null) {
                walletRealmEntityNew.setWalletMaxVmCredit(wallet.getWalletMaxVmCredit());
            } else {                walletRealmEntityNew.setWalletMaxVmCredit(new BigDecimal(-1));
            }

            if (wallet.getWalletTicketAutomationEnabled() != null) {
                walletRealmEntityNew.setWalletTicketAutomationEnabled(wallet.getWalletTicketAutomationEnabled());
            }
            walletRealmEntityNew.setWalletTicketAutomationRequestTimeout(wallet.getWalletTicketAutomationRequestTimeout());
            if(wallet.getWalletMainOfficeCod() != null){
                walletRealmEntityNew.setWalletMainOfficeCod(wallet.getWalletMainOfficeCod());
            }
            walletRealmEntityNew.setWalletTicketAutomationNetworkIssueThreshold(wallet.getWalletTicketAutomationNetworkIssueThreshold());
            walletRealmEntityNew.setWalletHasTicketHistory(wallet.getWalletHasTicketHistory());
            walletRealmEntityNew.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(wallet.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund());
            walletRealmEntityNew.setWalletNeverShowReservationUnavailable(getNeverShowAgainReservationUnavailable(wallet.getWalletBrand()));
            walletRealmEntityNew.setWalletHasCreditFridgeSupport(wallet.getWalletHasCreditFridgeSupport());

            // walletRealmEntityNew is assigned once, so the lambda can capture it directly without
            // a final copy.
            realm.executeTransaction(r -> {
                WalletRealmEntity copiedWallet = r.copyToRealmOrUpdate(walletRealmEntityNew);
                user.getWallets().add(copiedWallet);
            });

            // Re-chooses the current wallet from the user's sorted list; with a single stored
            // wallet it becomes current unconditionally.
            initCurrentWalletAfterSave(user.getWalletsSorted(), loggedUserID, realm);
        }
    }

    /**
     * Adds a wallet only when the user has no stored wallet with the same brand; a stored brand is
     * left untouched, with no field refreshed. The added wallet gets last update 0, and the
     * current wallet choice is not re-run.
     */
    public static void saveUserWalletAfterGetWallet(UserWallet wallet, String loggedUserID) {

        // Only this plain boolean crosses from the first Realm session to the second; the managed
        // list from the first is closed with it.
        boolean dbContainsWallet = false;

        Realm realm = Realm.getDefaultInstance();
        try (realm) {

            // The per-user list from RealmManager decides what counts as already stored; brands of
            // other users do not block the insert.
            List<WalletRealmEntity> walletList = RealmManager.INSTANCE.getWalletListByUser(realm, loggedUserID);

            // The loop keeps scanning after a match; the result is the same, the flag only ever
            // goes from false to true.
            for (int i = 0; i < walletList.size(); i++) {
                if(walletList.get(i).getWalletBrand().equals(wallet.getWalletBrand())){
                    dbContainsWallet = true;
                }
            }
        }
        // A second default Realm is opened only when needed, after the first has been closed by
        // its try block.
        if (!dbContainsWallet) {
            Realm realmEntry = Realm.getDefaultInstance();
            try (realmEntry) {
                UserRealmEntity user = RealmManager.INSTANCE.getUserById(loggedUserID, realmEntry);
                WalletRealmEntity walletRealmEntityNew = new WalletRealmEntity();
                walletRealmEntityNew.setWalletServices(getWalletServiceRealmList(wallet));
                walletRealmEntityNew.setWalletBrand(wallet.getWalletBrand());
                walletRealmEntityNew.setWalletCredit(wallet.getWalletCredit());
                walletRealmEntityNew.setWalletFreeVend(wallet.getWalletFreeVend());
                walletRealmEntityNew.setWalletFreeVendCold(wallet.getWalletFreeVendCold());
                walletRealmEntityNew.setWalletFreeVendMixed(wallet.getWalletFreeVendMixed());
                walletRealmEntityNew.setWalletFreeVendNonFood(wallet.getWalletFreeVendNonFood());
                walletRealmEntityNew.setWalletFreeRecycle(wallet.getWalletFreeRecycle());
                walletRealmEntityNew.setWalletFreeVendSnack(wallet.getWalletFreeVendSnack());
                WalletRealmEntity walletRealm = getWalletByBrand(wallet.getWalletBrand(), realmEntry);

                // Last update 0 keeps this wallet out of getAllActiveAndAcceptedUserWallets and
                // getOtherActiveWallets, makes isNewWallet return true, and makes
                // getCurrentWalletFromServerAfterSave return "" if it is first in a list.
                walletRealmEntityNew.setWalletLastUpdate(0L);
                walletRealmEntityNew.setWalletLocalNamePrefix(wallet.getWalletLocalNamePrefix());
                walletRealmEntityNew.setWalletName(wallet.getWalletName());
                walletRealmEntityNew.setWalletCountryCode(wallet.getWalletCountryCode());
                walletRealmEntityNew.setWalletCurrencyCode(wallet.getWalletCurrencyCode());

                walletRealmEntityNew.setWalletDecimalPlaces(wallet.getWalletDecimalPlaces());
                walletRealmEntityNew.setWalletMicroCreditStep(wallet.getWalletMicroCreditStep());
                walletRealmEntityNew.setWalletOnlineRechargeStep(wallet.getWalletOnlineRechargeStep());
                walletRealmEntityNew.setWalletDefaultOnlineRechargeStep(wallet.getWalletDefaultOnlineRechargeStep());
                walletRealmEntityNew.setWalletHasLoyaltySession(wallet.getWalletHasLoyaltySession());
                walletRealmEntityNew.setWalletHasMicroMarket(wallet.getWalletHasMicroMarket());
                walletRealmEntityNew.setWalletHasShopping(wallet.getWalletHasShopping());
                walletRealmEntityNew.setWalletHasTake5Service(wallet.getWalletHasTake5Service());
                walletRealmEntityNew.setWalletOnlineRechargeMaxStepNum(wallet.getWalletOnlineRechargeMaxStepNum());
                walletRealmEntityNew.setWalletPrivacyConsentThreshold(wallet.getWalletPrivacyConsentThreshold());
                walletRealmEntityNew.setWalletOnlineRechargeService(wallet.getWalletOnlineRechargeService());
                walletRealmEntityNew.setWalletRechargeServiceWorksWithNotification(wallet.getWalletRechargeServiceWorksWithNotification());
                walletRealmEntityNew.setWalletOnlineRechargeServiceSupportOneClick(wallet.getWalletOnlineRechargeServiceSupportOneClick());
                walletRealmEntityNew.setWalletHasCardNfc(wallet.getWalletHasCardNfc());
                walletRealmEntityNew.setWalletHasCallFriendSession(wallet.getWalletHasCallFriendSession());
                walletRealmEntityNew.setWalletBrandLogoUrl(wallet.getWalletBrandLogoUrl());
                walletRealmEntityNew.setWalletServicePriorityItems(getWalletServicePriorityItemsRealmList(wallet));
                walletRealmEntityNew.setWalletHasFridgeCatalog(wallet.getWalletHasFridgeCatalog());
                walletRealmEntityNew.setWalletFridgeReservationMode(wallet.getWalletFridgeReservationMode());
                walletRealmEntityNew.setWalletCurrentFridgeReservationId(wallet.getWalletCurrentFridgeReservationId());
                walletRealmEntityNew.setWalletHasGenerateOtp(wallet.getWalletHasGenerateOtp());
                walletRealmEntityNew.setWalletHasVerifyOtp(wallet.getWalletHasVerifyOtp());
                if (wallet.getWalletPromoCounter() != null) {
                    walletRealmEntityNew.setWalletPromoCounter(wallet.getWalletPromoCounter());
                }
                if (wallet.getWalletMaxVmCredit() != null) {
                    walletRealmEntityNew.setWalletMaxVmCredit(wallet.getWalletMaxVmCredit());
                } else {                walletRealmEntityNew.setWalletMaxVmCredit(new BigDecimal(-1));
                }

                if (wallet.getWalletTicketAutomationEnabled() != null) {
                    walletRealmEntityNew.setWalletTicketAutomationEnabled(wallet.getWalletTicketAutomationEnabled());
                }
                walletRealmEntityNew.setWalletTicketAutomationRequestTimeout(wallet.getWalletTicketAutomationRequestTimeout());
                if(wallet.getWalletMainOfficeCod() != null){
                    walletRealmEntityNew.setWalletMainOfficeCod(wallet.getWalletMainOfficeCod());
                }
                walletRealmEntityNew.setWalletTicketAutomationNetworkIssueThreshold(wallet.getWalletTicketAutomationNetworkIssueThreshold());
                walletRealmEntityNew.setWalletHasTicketHistory(wallet.getWalletHasTicketHistory());
                walletRealmEntityNew.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(wallet.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund());
                walletRealmEntityNew.setWalletNeverShowReservationUnavailable(getNeverShowAgainReservationUnavailable(wallet.getWalletBrand()));
                walletRealmEntityNew.setWalletHasCreditFridgeSupport(wallet.getWalletHasCreditFridgeSupport());

                // Upsert and link as in the other save paths, but with no
                // initCurrentWalletAfterSave call afterwards, so the current wallet stays as it
                // was.
                realmEntry.executeTransaction(r -> {
                    WalletRealmEntity copiedWallet = r.copyToRealmOrUpdate(walletRealmEntityNew);
                    user.getWallets().add(copiedWallet);
                });
            }
        }
    }

    /**
     * Builds an unmanaged list of name and icon pairs in server order. Any exception, such as a
     * null service list whose size() throws, is swallowed and the items built so far are returned,
     * so a null list gives an empty result and an exception at item three gives the first two.
     */
    public static RealmList<WalletServicesRealmEntity> getWalletServiceRealmList(UserWallet wallet){
        RealmList<WalletServicesRealmEntity> walletServicesRealmEntities = new RealmList<>();
        try{
            // size() and get(k) are called again on every pass, so the source list is read as it
            // stands at each step.
            for(int k=0; k<wallet.getWalletServices().size(); k++){
                WalletServicesRealmEntity service = new WalletServicesRealmEntity(
                        wallet.getWalletServices().get(k).getWalletServiceName(),
                        wallet.getWalletServices().get(k).getWalletServiceIcon()
                );
                walletServicesRealmEntities.add(service);
            }
        } catch (Exception ignored){}
        return walletServicesRealmEntities;
    }
    /**
     * Same pattern as getWalletServiceRealmList for service type and priority pairs: order kept,
     * any exception swallowed, partial or empty list returned.
     */
    public static RealmList<WalletServicePriorityItemsRealmEntity> getWalletServicePriorityItemsRealmList(UserWallet wallet){
        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = new RealmList<>();
        try{
            for(int k=0; k<wallet.getWalletServicePriorityItems().size(); k++){
                WalletServicePriorityItemsRealmEntity servicePriority= new WalletServicePriorityItemsRealmEntity(
                        wallet.getWalletServicePriorityItems().get(k).getServiceType(),
                        wallet.getWalletServicePriorityItems().get(k).getServicePriority()
                );
                walletServicePriorityItems.add(servicePriority);
            }
        } catch (Exception ignored){}
        return walletServicePriorityItems;
    }


    /**
     * Updates in place only wallets already stored under the same brand; unknown brands are
     * skipped, nothing is added or removed, and the current wallet is not re-chosen. Credit,
     * free-vend counters, club entity and gift count are not touched by this path.
     */
    public static void updateUserWalletsOnAutologin(List<UserWallet> walletList, String loggedUserID){
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            for (UserWallet userWallet : walletList) {
                // Read outside the transaction; the managed object is then changed inside it, one
                // transaction per stored wallet.
                WalletRealmEntity walletRealmEntity = getWalletByBrand(userWallet.getWalletBrand(), realm);
                if (walletRealmEntity != null) {
                    realm.executeTransaction(r -> {
                        // Last update only moves forward: stored 400 with incoming 500 becomes
                        // 500, incoming 300 keeps 400, and an equal value rewrites the same
                        // number.
                        if (userWallet.getWalletLastUpdate() >= walletRealmEntity.getWalletLastUpdate()) {
                            walletRealmEntity.setWalletLastUpdate(userWallet.getWalletLastUpdate());
                        }
                        walletRealmEntity.setWalletLocalNamePrefix(userWallet.getWalletLocalNamePrefix());
                        walletRealmEntity.setWalletName(userWallet.getWalletName());
                        walletRealmEntity.setWalletCountryCode(userWallet.getWalletCountryCode());
                        walletRealmEntity.setWalletCurrencyCode(userWallet.getWalletCurrencyCode());
                        walletRealmEntity.setWalletHasLoyaltySession(userWallet.getWalletHasLoyaltySession());
                        walletRealmEntity.setWalletHasMicroMarket(userWallet.getWalletHasMicroMarket());
                        walletRealmEntity.setWalletHasShopping(userWallet.getWalletHasShopping());
                        walletRealmEntity.setWalletDecimalPlaces(userWallet.getWalletDecimalPlaces());
                        walletRealmEntity.setWalletMicroCreditStep(userWallet.getWalletMicroCreditStep());
                        walletRealmEntity.setWalletOnlineRechargeStep(userWallet.getWalletOnlineRechargeStep());
                        walletRealmEntity.setWalletDefaultOnlineRechargeStep(userWallet.getWalletDefaultOnlineRechargeStep());
                        walletRealmEntity.setWalletOnlineRechargeMaxStepNum(userWallet.getWalletOnlineRechargeMaxStepNum());
                        walletRealmEntity.setWalletOnlineRechargeService(userWallet.getWalletOnlineRechargeService());
                        walletRealmEntity.setWalletRechargeServiceWorksWithNotification(userWallet.getWalletRechargeServiceWorksWithNotification());
                        walletRealmEntity.setWalletOnlineRechargeServiceSupportOneClick(userWallet.getWalletOnlineRechargeServiceSupportOneClick());
                        walletRealmEntity.setWalletHasCardNfc(userWallet.getWalletHasCardNfc());
                        walletRealmEntity.setWalletHasCallFriendSession(userWallet.getWalletHasCallFriendSession());
                        walletRealmEntity.setWalletBrandLogoUrl(userWallet.getWalletBrandLogoUrl());
                        walletRealmEntity.setWalletHasFridgeCatalog(userWallet.getWalletHasFridgeCatalog());
                        walletRealmEntity.setWalletFridgeReservationMode(walletRealmEntity.getWalletFridgeReservationMode());
                        walletRealmEntity.setWalletCurrentFridgeReservationId(walletRealmEntity.getWalletCurrentFridgeReservationId());

                        // The stored list is cleared and refilled in place; a null incoming list
                        // is checked here instead of relying on a caught exception, and leaves the
                        // stored list empty.
                        RealmList<WalletServicesRealmEntity> walletServicesRealmEntities = walletRealmEntity.getWalletServices();
                        walletServicesRealmEntities.clear();
                        if (userWallet.getWalletServices() != null) {
                            for (int k = 0; k < userWallet.getWalletServices().size(); k++) {
                                WalletServicesRealmEntity service = new WalletServicesRealmEntity(
                                        userWallet.getWalletServices().get(k).getWalletServiceName(),
                                        userWallet.getWalletServices().get(k).getWalletServiceIcon()
                                );
                                walletServicesRealmEntities.add(service);
                            }
                        }
                        // Priority items follow the same clear-and-refill rule, with the same null
                        // check, in server order.
                        RealmList<WalletServicePriorityItemsRealmEntity> walletServicePriorityItems = walletRealmEntity.getWalletServicePriorityItems();
                        walletServicePriorityItems.clear();
                        if (userWallet.getWalletServicePriorityItems() != null) {
                            for (int k = 0; k < userWallet.getWalletServicePriorityItems().size(); k++) {
                                WalletServicePriorityItemsRealmEntity servicePriority = new WalletServicePriorityItemsRealmEntity(
                                        userWallet.getWalletServicePriorityItems().get(k).getServiceType(),
                                        userWallet.getWalletServicePriorityItems().get(k).getServicePriority()
                                );
                                walletServicePriorityItems.add(servicePriority);
                            }
                        }

                        // Same -1 fallback for a missing max credit as in the save paths.
                        if (userWallet.getWalletMaxVmCredit() != null) {
                            walletRealmEntity.setWalletMaxVmCredit(userWallet.getWalletMaxVmCredit());
                        } else {
                            walletRealmEntity.setWalletMaxVmCredit(new BigDecimal(-1));
                        }

                        walletRealmEntity.setWalletHasTake5Service(userWallet.getWalletHasTake5Service());
                        walletRealmEntity.setWalletHasGenerateOtp(userWallet.getWalletHasGenerateOtp());
                        walletRealmEntity.setWalletHasVerifyOtp(userWallet.getWalletHasVerifyOtp());
                        // Because this path edits the stored row rather than upserting a fresh
                        // entity, a null promo counter keeps the previously stored value.
                        if (userWallet.getWalletPromoCounter() != null) {
                            walletRealmEntity.setWalletPromoCounter(userWallet.getWalletPromoCounter());
                        }

                        // A null ticket automation flag likewise keeps the stored flag, while
                        // timeout and threshold below are written even when null.
                        if (userWallet.getWalletTicketAutomationEnabled() != null) {
                            walletRealmEntity.setWalletTicketAutomationEnabled(userWallet.getWalletTicketAutomationEnabled());
                        }
                        walletRealmEntity.setWalletTicketAutomationRequestTimeout(userWallet.getWalletTicketAutomationRequestTimeout());
                        walletRealmEntity.setWalletHasTicketHistory(userWallet.getWalletHasTicketHistory());
                        walletRealmEntity.setWalletTicketAutomationNetworkIssueThreshold(userWallet.getWalletTicketAutomationNetworkIssueThreshold());
                        walletRealmEntity.setWalletOnlineRechargeServiceSupportTicketRealTimeRefund(userWallet.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund());
                        // The flag is resolved through getNeverShowAgainReservationUnavailable
                        // while this transaction is open, so it reads the current wallet from this
                        // same thread's Realm.
                        walletRealmEntity.setWalletNeverShowReservationUnavailable(getNeverShowAgainReservationUnavailable(userWallet.getWalletBrand()));
                        walletRealmEntity.setWalletHasCreditFridgeSupport(userWallet.getWalletHasCreditFridgeSupport());

                        // A null main office code keeps the stored value, as with the promo
                        // counter.
                        if(userWallet.getWalletMainOfficeCod() != null){
                            walletRealmEntity.setWalletMainOfficeCod(userWallet.getWalletMainOfficeCod());
                        }

                    });
                }
            }
        }
    }

    /**
     * Which wallets are returned is decided by RealmManager; the objects belong to realm and are
     * invalid once it closes.
     */
    public static List<WalletRealmEntity> getAllUserWallet(Realm realm) {
        return RealmManager.INSTANCE.getUserWalletList(realm);
    }

    /**
     * What counts as active is decided by RealmManager, not by the last-update or acceptance
     * filters used in the methods below.
     */
    public static List<WalletRealmEntity> getAllActiveUserWallet(Realm realm){
        return RealmManager.INSTANCE.getAllActiveUserWallet(realm);
    }

    /**
     * Only the count leaves the method, so nothing managed escapes the Realm closed at the end of
     * the try block.
     */
    public static int getAllActiveUserWalletCount(){
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            return getAllActiveUserWallet(realm).size();
        }
    }

    /**
     * Keeps a wallet only if its last update is non-zero and a privacy-and-terms record exists for
     * its brand, is accepted, and is not for brand "01". A wallet with last update 0 is dropped
     * even when accepted. The brand tested against "01" is the one on the privacy record.
     */
    public static List<WalletRealmEntity> getAllActiveAndAcceptedUserWallets(Realm realm) {
        List<WalletRealmEntity> walletList = getAllUserWallet(realm);
        List<WalletRealmEntity> finalList = new ArrayList<>();
        for (WalletRealmEntity walletRealmEntity : walletList) {
            PrivacyAndTermsRealmEntity p = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(walletRealmEntity.getWalletBrand(), realm);
            // The null check on p sits before the calls on p, so a brand with no privacy record is
            // skipped instead of throwing.
            if (walletRealmEntity.getWalletLastUpdate() != 0 && p != null && p.getLegalContentAccepted() && !p.getWalletBrand().equals("01")) {
                finalList.add(walletRealmEntity);
            }
        }
        return finalList;
    }

    /**
     * Same acceptance and "01" filter as getAllActiveAndAcceptedUserWallets but without the
     * last-update test, so a wallet just added with last update 0 is still included.
     */
    public static List<WalletRealmEntity> getAllUserActiveWallets(Realm realm){
        List<WalletRealmEntity> walletList = getAllUserWallet(realm);
        List<WalletRealmEntity> finalList = new ArrayList<>();
        for (WalletRealmEntity walletRealmEntity : walletList) {
            PrivacyAndTermsRealmEntity p = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(walletRealmEntity.getWalletBrand(), realm);
            if (p != null && p.getLegalContentAccepted() && !p.getWalletBrand().equals("01")) {
                finalList.add(walletRealmEntity);
            }
        }
        return finalList;
    }

    /**
     * Count of wallets passing the last-update, acceptance and brand filter, with the Realm closed
     * before returning.
     */
    public static int getAllActiveAndAcceptedUserWalletsCount(){
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            return getAllActiveAndAcceptedUserWallets(realm).size();
        }
    }

    /**
     * Count with the acceptance filter only, so wallets whose last update is still 0 are included.
     */
    public static int getAllActiveAndAcceptedUserWalletsCountNoLastUpdateCheck(){
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            return getAllUserActiveWallets(realm).size();
        }
    }

    /**
     * Returns stored wallets with non-zero last update whose brand differs from the current brand.
     * The current brand is fetched again for each wallet; if it is null, equals is false for every
     * wallet and all non-zero wallets are returned.
     */
    public static List<WalletRealmEntity> getOtherActiveWallets(Realm realm) {
        List<WalletRealmEntity> walletList = getAllUserWallet(realm);
        List<WalletRealmEntity> finalList = new ArrayList<>();
        for (WalletRealmEntity wallet: walletList) {
            if(wallet.getWalletLastUpdate()!=0)
            {
                if(!wallet.getWalletBrand().equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())))
                {
                    finalList.add(wallet);
                }
            }
        }
        return finalList;
    }

    /**
     * Same as getOtherActiveWallets without the last-update test, so wallets still at 0 are kept
     * too.
     */
    public static List<WalletRealmEntity> getOtherActiveWalletsNoLastUpdate(Realm realm) {
        List<WalletRealmEntity> walletList = getAllUserWallet(realm);
        List<WalletRealmEntity> finalList = new ArrayList<>();
        for (WalletRealmEntity wallet: walletList) {
            if(!wallet.getWalletBrand().equals(MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId())))
            {
                finalList.add(wallet);
            }
        }
        return finalList;
    }

    //lista di wallet senza il wallet selezionato
    public static List<WalletRealmEntity> getAllWalletsWithoutWalletSelected(String walletBrand, Realm realm) {
        // Compared with the stored brand's equals, so a null walletBrand matches nothing and every
        // stored wallet is returned.
        List<WalletRealmEntity> walletList = getAllUserWallet(realm);
        List<WalletRealmEntity> finalList = new ArrayList<>();
        for (WalletRealmEntity wallet: walletList) {
            if(!wallet.getWalletBrand().equals(walletBrand))
            {
                finalList.add(wallet);
            }
        }
        return finalList;
    }

    /**
     * Returns the first wallet's brand only if its last update is non-zero, else "". Example: a
     * list whose first entry has last update 0 gives "", and so does an empty list. Which wallet
     * is first is set by the caller's ordering, here the user's sorted list.
     */
    public static String getCurrentWalletFromServerAfterSave(List<WalletRealmEntity> walletList){
        String result = "";
        if(!walletList.isEmpty()){
            WalletRealmEntity entityToCheck = walletList.get(0);
            if(entityToCheck != null) {
                long walletLastUpdate = entityToCheck.getWalletLastUpdate();
                if (walletLastUpdate != 0) {
                    result = entityToCheck.getWalletBrand();
                }
            }
        }
        return result;
    }

    /**
     * With exactly one wallet, that wallet becomes current whatever its last update. Otherwise the
     * first wallet's brand is used if its last update is non-zero, and if not the brand already
     * stored for the user is saved again unchanged. Example: two wallets, first at last update 0,
     * leaves the current brand as it was. Social state is refreshed after the choice in both
     * branches.
     */
    public static void initCurrentWalletAfterSave(List<WalletRealmEntity> walletList, String loggedUserID, Realm realm) {
        if (walletList == null || walletList.size() != 1) {
            String currentWalletFromServerAfterSave = getCurrentWalletFromServerAfterSave(walletList);
            // An empty result from getCurrentWalletFromServerAfterSave means keep the current
            // brand, so it is re-read from MultiWalletManager and passed back.
            MultiWalletManager.saveCurrentWalletWithUserId(currentWalletFromServerAfterSave != null && currentWalletFromServerAfterSave.isEmpty() ?
                            MultiWalletManager.getCurrentWalletBrandByUserId(loggedUserID) : currentWalletFromServerAfterSave,
                    loggedUserID,
                    false,
                    null,
                    null,
                    false);
            // getCurrentWallet reads the brand just saved, so social state reflects the new
            // choice; it receives null when no brand is set or the brand is not stored.
            SocialStateManager.refreshSocialState(getCurrentWallet(realm));
        } else {
            // In the single-wallet branch the entity itself is passed to the social refresh, with
            // no second lookup.
            MultiWalletManager.saveCurrentWalletWithUserId(walletList.get(0).getWalletBrand(), loggedUserID, false,
                    null, null, false);
            SocialStateManager.refreshSocialState(walletList.get(0));
        }
    }


    /**
     * Null when no current brand is set or that brand has no stored wallet; only the String leaves
     * the closed Realm.
     */
    public static synchronized String getCurrentWalletBrand() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            if (wallet == null) return null;
            return wallet.getWalletBrand();
        }
    }

    /**
     * Same lookup as getCurrentWalletBrand, returning the name, or null when no current wallet
     * resolves.
     */
    public static synchronized String getCurrentWalletName() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            if (wallet == null) return null;
            return wallet.getWalletName();
        }
    }

    /**
     * Resolves the brand that MultiWalletManager holds for the logged user id and looks it up in
     * realm. A null or empty brand is recorded to Crashlytics as a non-fatal exception and gives
     * null without any query. The returned entity belongs to realm.
     */
    public static synchronized WalletRealmEntity getCurrentWallet(Realm realm) {
        String walletBrand = MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId());
        if (walletBrand == null || walletBrand.isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("transaction id: ${transaction.id}, transaction creditSent: ${transaction.creditSent} transaction previousCredit: ${transaction.previousCredit} transaction currentCredit: ${transaction.currentCredit} transaction timestamp: ${transaction.timestamp}"));
            return null;
        }
        return RealmManager.INSTANCE.getUserWallet(realm, walletBrand);
    }

    /**
     * A null or empty brand gives null without querying RealmManager.
     */
    public static WalletRealmEntity getWalletByBrand(String walletBrand, Realm realm) {
        if (walletBrand != null && !walletBrand.isEmpty()) {
            return RealmManager.INSTANCE.getUserWallet(realm, walletBrand);
        } else {
            return null;
        }
    }
    /**
     * True only when a wallet with this brand is stored and its last update is 0; an empty brand
     * or a missing wallet gives false. Example: a wallet added by saveUserWalletAfterGetWallet
     * reads true until a later write sets a non-zero last update.
     */
    static public Boolean isNewWallet(String brand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = RealmManager.INSTANCE.getUserWallet(realm, brand);
            if (brand.isEmpty() || wallet == null)
                return false;
            return wallet.getWalletLastUpdate() == 0;
        }
    }

    /**
     * Credit and last update are written together in one transaction, so readers never see one
     * changed without the other; nothing happens when no current wallet resolves.
     */
    public static synchronized void saveLocalCreditOnCurrentWallet(BigDecimal credit, Long lastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            if (wallet != null) {
                realm.executeTransaction(r -> {
                    wallet.setWalletLastUpdate(lastUpdate);
                    wallet.setWalletCredit(credit);
                });
            }
        }
    }

    /**
     * Forwards to the four-argument overload with a null error callback.
     */
    public static synchronized void saveLocalCreditOnCurrentWallet(BigDecimal credit, Realm.Transaction.OnSuccess callback, Long lastUpdate) {
        saveLocalCreditOnCurrentWallet(credit, callback, null, lastUpdate);
    }

    /**
     * Uses explicit begin and commit, then invokes callback synchronously on the calling thread
     * after the commit; when no current wallet resolves, nothing is written and callback is not
     * invoked.
     */
    public static synchronized void saveLocalCreditOnCurrentWallet(BigDecimal credit, Realm.Transaction.OnSuccess callback, Realm.Transaction.OnError errorCallback, Long lastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            if (wallet != null) {
                realm.beginTransaction();
                wallet.setWalletLastUpdate(lastUpdate);
                wallet.setWalletCredit(credit);
                realm.commitTransaction();
                callback.onSuccess();
            }
        }
    }

    /**
     * Returns "" rather than null when no current wallet resolves, unlike getCurrentWalletName.
     */
    public static String getWalletNameOfCurrentWallet() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            if (wallet == null) return "";
            return wallet.getWalletName();
        }
    }

    /**
     * Edits the club entity already linked to the given brand's wallet and never creates one.
     * Because && binds tighter than ||, it updates when the stored timestamp is not newer and the
     * ids match, or when the parent flag differs. Example: stored id 7, time 100, parent false;
     * incoming "7", time 90, parent false is skipped, while incoming parent true updates even with
     * an older time or another id.
     */
    public static void saveCurrentClubsOnActiveWallets(String walletBrand, String clubId, String clubName, Long pointUser, Integer clubUserPosition,
                                                       Long clubLastUpdateTimestamp, Boolean clubParent, Long minClubAccessPoint, Long clubSessionId) {

        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            CurrentClubRealmEntity currentClubRealm = wallet.getCurrentClubEntity();

            if (currentClubRealm != null) {
                if (currentClubRealm.getLastUpdateTimestamp() <= clubLastUpdateTimestamp && clubId.equals(String.valueOf(currentClubRealm.getClubId()))
                        || !currentClubRealm.getClubParent().equals(clubParent)) {
                    realm.beginTransaction();
                    // clubId must be a decimal integer string, since Integer.parseInt throws
                    // NumberFormatException on anything else.
                    currentClubRealm.setClubId(Integer.parseInt(clubId));
                    currentClubRealm.setClubName(clubName);
                    currentClubRealm.setClubUserPoint(pointUser);
                    currentClubRealm.setClubUserPosition(clubUserPosition);
                    currentClubRealm.setLastUpdateTimestamp(clubLastUpdateTimestamp);
                    currentClubRealm.setClubParent(clubParent);
                    currentClubRealm.setMinClubAccessPoint(minClubAccessPoint);
                    currentClubRealm.setClubSessionId(clubSessionId);
                    realm.commitTransaction();
                }
            }
        }
    }

    /**
     * Edits the current wallet's club only when its stored id, as a string, equals walletClubId;
     * unlike saveCurrentClubsOnActiveWallets there is no timestamp or parent test. Example: stored
     * 12 matches "12" but not "012". It never creates a club entity.
     */
    public static void refreshClubOnCurrentWalletAfterSelectClub(String walletClubId, String walletClubName, Long walletClubPointUser, Integer clubUserPosition, Long minClubAccessPoint,
                                                                 Long walletClubLastUpdateTimestamp, Boolean clubParent, Long clubSessionId) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            CurrentClubRealmEntity currentClub = wallet.getCurrentClubEntity();
            if (currentClub != null) {
                if (String.valueOf(currentClub.getClubId()).equals(walletClubId)) {
                    realm.beginTransaction();
                    // Parsing again after the string match keeps the stored id unchanged, since
                    // both sides already represent the same number.
                    currentClub.setClubId(Integer.parseInt(walletClubId));
                    currentClub.setClubName(walletClubName);
                    currentClub.setClubUserPoint(walletClubPointUser);
                    currentClub.setClubUserPosition(clubUserPosition);
                    currentClub.setLastUpdateTimestamp(walletClubLastUpdateTimestamp);
                    currentClub.setClubParent(clubParent);
                    currentClub.setMinClubAccessPoint(minClubAccessPoint);
                    currentClub.setClubSessionId(clubSessionId);
                    realm.commitTransaction();
                }
            }
        }
    }

    /**
     * The club entity is managed by realm and valid only while it is open; null when no current
     * wallet resolves or none is linked.
     */
    public static CurrentClubRealmEntity getClubOfCurrentWallet(Realm realm) {
        WalletRealmEntity wallet = getCurrentWallet(realm);
        return wallet != null ? wallet.getCurrentClubEntity() : null;
    }

    /**
     * 0 when no current wallet resolves; only the int leaves the closed Realm.
     */
    public static int getClubGiftNumOfCurrentWallet() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getCurrentWallet(realm);
            return wallet != null ? wallet.getClubUserNumGift() : 0;
        }
    }

    /**
     * Boxed result with 0 when the brand is not stored or the brand is null or empty.
     */
    public static Integer getClubGiftNumByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getClubUserNumGift();
            else return 0;
        }
    }

    /**
     * Reads the field that saveFreeVendWarmOnCorrectWallet writes; 0 when the brand is not stored.
     */
    public static Integer getFreeVendWarmByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getWalletFreeVend();
            else return 0;
        }
    }

    /**
     * Cold counter for the given brand, 0 when the brand is not stored.
     */
    public static Integer getFreeVendColdByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getWalletFreeVendCold();
            else return 0;
        }

    }

    /**
     * Snack counter for the given brand, 0 when the brand is not stored.
     */
    public static Integer getFreeVendSnackByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getWalletFreeVendSnack();
            else return 0;
        }
    }

    /**
     * Mixed counter for the given brand, 0 when the brand is not stored.
     */
    public static Integer getFreeVendMixedByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getWalletFreeVendMixed();
            else return 0;
        }

    }

    /**
     * Non-food counter for the given brand, 0 when the brand is not stored.
     */
    public static Integer getFreeVendNonFoodByWalletBrand(String walletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, realm);
            if (wallet != null) return wallet.getWalletFreeVendNonFood();
            else return 0;
        }
    }

    /**
     * Each argument is applied only when non-null, so a caller can update the counter, the last
     * update, or both in one transaction; a brand that is not stored is a no-op.
     */
    public static synchronized void saveFreeVendWarmOnCorrectWallet(Integer freeVendWarm, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.executeTransaction(r -> {
                    if (walletLastUpdate != null) {
                        wallet.setWalletLastUpdate(walletLastUpdate);
                    }
                    if (freeVendWarm != null) {
                        wallet.setWalletFreeVend(freeVendWarm);
                    }
                });
            }
        }
    }

    /**
     * Same rules as the warm variant, with explicit begin and commit instead of
     * executeTransaction.
     */
    public static synchronized void saveFreeVendColdOnCorrectWallet(Integer freeVendCold, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.beginTransaction();
                if (walletLastUpdate != null) wallet.setWalletLastUpdate(walletLastUpdate);
                if (freeVendCold != null) {
                    wallet.setWalletFreeVendCold(freeVendCold);
                }
                realm.commitTransaction();
            }
        }
    }

    /**
     * Same null-skipping update for the snack counter and last update.
     */
    public static synchronized void saveFreeVendSnackOnCorrectWallet(Integer freeVendSnack, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.beginTransaction();
                if (walletLastUpdate != null) wallet.setWalletLastUpdate(walletLastUpdate);
                if (freeVendSnack != null) {
                    wallet.setWalletFreeVendSnack(freeVendSnack);
                }
                realm.commitTransaction();
            }
        }
    }

    /**
     * Same null-skipping update for the mixed counter and last update.
     */
    public static synchronized void saveFreeVendMixedOnCorrectWallet(Integer freeVendMixed, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.beginTransaction();
                if (walletLastUpdate != null) wallet.setWalletLastUpdate(walletLastUpdate);
                if (freeVendMixed != null) {
                    wallet.setWalletFreeVendMixed(freeVendMixed);
                }
                realm.commitTransaction();
            }
        }
    }

    /**
     * Same null-skipping update for the free recycle counter and last update.
     */
    public static synchronized void saveFreeRecycleOnCorrectWallet(Integer freeRecycle, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.beginTransaction();
                if (walletLastUpdate != null) wallet.setWalletLastUpdate(walletLastUpdate);
                if (freeRecycle != null) {
                    wallet.setWalletFreeRecycle(freeRecycle);
                }
                realm.commitTransaction();
            }
        }
    }

    /**
     * Same null-skipping update for the non-food counter and last update.
     */
    public static synchronized void saveFreeVendNonFoodOnCorrectWallet(Integer freeVendNonFood, String correctWalletBrand, Long walletLastUpdate) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.beginTransaction();
                if (walletLastUpdate != null) wallet.setWalletLastUpdate(walletLastUpdate);

                if (freeVendNonFood != null) {
                    wallet.setWalletFreeVendNonFood(freeVendNonFood);
                }

                realm.commitTransaction();
            }
        }
    }

    /**
     * Writes the gift count on the given brand's wallet; a brand that is not stored is a no-op.
     */
    public static synchronized void saveGiftNumOnCorrectWallet(Integer clubNumGift, String correctWalletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.executeTransaction(r -> {
                    wallet.setClubUserNumGift(clubNumGift);
                });
            }
        }
    }

    /**
     * Stamping the current time makes the wallet pass the last-update filters and turns
     * isNewWallet to false for it.
     */
    public static synchronized void saveLastUpdateWalletOnCorrectWallet(String correctWalletBrand) {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            WalletRealmEntity wallet = getWalletByBrand(correctWalletBrand, realm);
            if (wallet != null) {
                realm.executeTransaction(r -> {
                    wallet.setWalletLastUpdate(System.currentTimeMillis());
                });
            }
        }
    }

    /**
     * Counts every wallet RealmManager returns for the user, with no activity or acceptance
     * filter.
     */
    public static int walletsSize() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            return getAllUserWallet(realm).size();
        }
    }

    /**
     * Gives the same count as getAllActiveUserWalletCount, both taken from RealmManager's active
     * list.
     */
    public static int activatedWalletsSize() {
        Realm realm = Realm.getDefaultInstance();
        try (realm) {
            return getAllActiveUserWallet(realm).size();
        }
    }

    /**
     * For every stored wallet, deletes its club object from Realm, clears the link and sets the
     * gift count to 0, one transaction per wallet.
     */
    public static void deleteAllCurrentClub() {
        Realm r = Realm.getDefaultInstance();
        try (r) {
            List<WalletRealmEntity> entities = getAllUserWallet(r);
            for (WalletRealmEntity wallet:entities) {
                r.executeTransaction(realm -> {
                    if(wallet.getCurrentClubEntity() != null) {
                        // The club object must be deleted while it is still reachable from the
                        // wallet; after the link is cleared it could no longer be found this way
                        // and would stay in Realm.
                        wallet.getCurrentClubEntity().deleteFromRealm();
                    }
                    wallet.setCurrentClubEntity(null);
                    wallet.setClubUserNumGift(0);
                });
            }
        }
    }

    /**
     * Free recycle counter for the given brand, 0 when the brand is not stored.
     */
    public static Integer getFreeRecycleByWalletBrand(String walletBrand) {
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getWalletByBrand(walletBrand, r);
            if (wallet != null) {
                return wallet.getWalletFreeRecycle();
            } else {
                return 0;
            }
        }

    }
    /**
     * False when no current wallet resolves; otherwise the stored ticket automation flag.
     */
    public static boolean hasAutomaticReports(){
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getCurrentWallet(r);
            return wallet != null && wallet.getWalletTicketAutomationEnabled();
        }
    }
    /**
     * 0 when no current wallet resolves or no threshold is stored; otherwise the stored value
     * converted with intValue().
     */
    public static int getWalletTicketAutomationNetworkIssueThreshold(){
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getCurrentWallet(r);
            if(wallet!=null && wallet.getWalletTicketAutomationNetworkIssueThreshold()!=null){
                return wallet.getWalletTicketAutomationNetworkIssueThreshold().intValue();
            }
            return 0;
        }
    }
    /**
     * Same rule as the threshold: 0 when absent, else the stored timeout converted with
     * intValue().
     */
    public static int getWalletTicketAutomationRequestTimeoutForCurrentWallet(){
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getCurrentWallet(r);
            if(wallet!=null && wallet.getWalletTicketAutomationRequestTimeout()!=null){
                return wallet.getWalletTicketAutomationRequestTimeout().intValue();
            }
            return 0;
        }
    }

    /**
     * Null for both a missing and an empty mode, so callers need to test only for null.
     */
    public static String getFridgeReservationMode() {
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getCurrentWallet(r);
            if(wallet!=null && wallet.getWalletFridgeReservationMode()!=null && !wallet.getWalletFridgeReservationMode().isEmpty()){
                return wallet.getWalletFridgeReservationMode();
            }
            return null;
        }
    }

    /**
     * Clears the reservation id by writing "" rather than null; getFridgeReservationMode is not
     * affected.
     */
    public static void removeFridgeReservationId(){
        Realm r = Realm.getDefaultInstance();
        try (r){
            WalletRealmEntity wallet = getCurrentWallet(r);
            if (wallet != null){
                r.executeTransaction(realm -> {
                    wallet.setWalletCurrentFridgeReservationId("");
                    realm.copyToRealm(wallet);
                });
            }
        }
    }

    /**
     * Writes the given id on the current wallet; nothing happens when no current wallet resolves.
     */
    public static void setFridgeReservationId(String reservationId){
        Realm r = Realm.getDefaultInstance();
        try (r){
            WalletRealmEntity wallet = getCurrentWallet(r);
            if (wallet != null){
                r.executeTransaction(realm -> {
                    wallet.setWalletCurrentFridgeReservationId(reservationId);
                    realm.copyToRealm(wallet);
                });
            }
        }
    }

    /**
     * False when no current wallet resolves; otherwise the stored flag for real-time ticket refund
     * support.
     */
    public static boolean getAutomaticReportEnabledBasedOnGateway(){
        Realm r = Realm.getDefaultInstance();
        try (r) {
            WalletRealmEntity wallet = getCurrentWallet(r);
            return wallet != null && wallet.getWalletOnlineRechargeServiceSupportTicketRealTimeRefund();
        }
    }

    /**
     * Writes the flag on the current wallet and mirrors it into preferences under that wallet's
     * brand, so it can still be read when no current wallet resolves; nothing is written anywhere
     * when none resolves.
     */
    public static void setNeverShowAgainReservationUnavailable(boolean neverShowAgain){
        Realm r = Realm.getDefaultInstance();
        try (r){
            WalletRealmEntity wallet = getCurrentWallet(r);
            if (wallet != null){
                r.executeTransaction(realm -> {
                    wallet.setWalletNeverShowReservationUnavailable(neverShowAgain);
                    realm.copyToRealm(wallet);
                });
                // The in-memory map is updated after the Realm transaction commits, and the stored
                // JSON is replaced by the whole map each time.
                walletSetting.put(wallet.getWalletBrand(), neverShowAgain);
                String json = gson.toJson(walletSetting);
                SharedPreferenceManager.get().save("NEVER_SHOW_AGAIN_RESERVATION_ALERT", json);
            }
        }
    }

    /**
     * When a current wallet resolves, its stored flag is returned whatever walletBrand is.
     * Otherwise the preferences JSON is parsed and walletBrand looked up; a null map leaves false,
     * while a brand absent from the map gives null.
     */
    public static Boolean getNeverShowAgainReservationUnavailable(String walletBrand){
        Realm r = Realm.getDefaultInstance();
        Boolean ret = false;
        try (r){
            // getCurrentWallet records a Crashlytics report when no current brand is set, so
            // reaching the preferences fallback also records one.
            WalletRealmEntity wallet = getCurrentWallet(r);
            if (wallet != null){
                ret = wallet.getWalletNeverShowReservationUnavailable();
            } else {
                // The stored JSON is parsed again on every call; walletSetting is not consulted
                // here.
                String json = SharedPreferenceManager.get().getString("NEVER_SHOW_AGAIN_RESERVATION_ALERT", "");
                Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
                HashMap<String, Boolean> newHashMap = gson.fromJson(json, type);
                if(newHashMap != null){
                    try{
                        ret = newHashMap.get(walletBrand);
                    }catch (Exception e){}
                }
            }
            // Returned as a boxed Boolean that may be null, so callers must not unbox it
            // unchecked.
            return ret;
        }
    }
}
