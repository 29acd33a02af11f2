/*
 * Links device names to wallets and keeps two maps in shared preferences: the wallet brand each
 * user id has selected, and a per-brand privacy and terms counter. A device name matches a wallet
 * when, after its asterisks are stripped, it is that wallet's local name prefix followed by at
 * least seven digits. The wallet switch flow reads the brand's terms record. It then either sends
 * the user to the onboarding or terms screen, or logs the switch, saves the user-to-brand map and
 * stamps the wallet's last update in Realm. Each preference map is rewritten as one whole JSON
 * object on every change, and each Realm access opens and closes the default instance.
 */
package com.renrafen.vending.manager.multiwallet;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.persistence.dao.PrivacyAndTermsDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.PrivacyAndTermsRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;
import com.renrafen.vending.util.logger.EventsLog;
import com.renrafen.vending.util.logger.LoggableEvents;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletData;
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

public class MultiWalletManager {


    /**
     * One shared Gson instance handles every read and write of both preference maps. The maps are
     * parsed as raw HashMap, so JSON string values come back as String and are cast directly.
     */
    private static Gson gson = new Gson();


    /**
     * True when the cleaned name fully matches any stored wallet's prefix followed by seven or
     * more digits; the prefix is inserted into the pattern as regex text. Example: prefix ABC
     * matches ABC1234567 and ABC12345678 but not ABC123456. A wallet with a null prefix never
     * matches, and a null name never matches any wallet.
     */
    public static boolean checkDeviceNameInMultiWallet(String deviceName) {
        deviceName = cleanOnlineChar(deviceName);
        boolean result = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            List<WalletRealmEntity> listWallet = UserWalletDAO.getAllUserWallet(realm);

            for (WalletRealmEntity wallet : listWallet) {
                if (wallet.getWalletLocalNamePrefix() != null && deviceName != null) {
                    if (deviceName.matches("^" + wallet.getWalletLocalNamePrefix() + "[0-9]{7,}$")) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * When the cleaned online name is exactly 10 characters, its first 3 must fully match
     * walletNamePrefix as a regex and the other 7 must all be digits. For example, AB*C1234567
     * cleans to ABC1234567, which splits into ABC and 1234567. Any other online name, including
     * null, falls back to matching the local name against the prefix, and the result is false when
     * the local name is null too.
     */
    public static boolean checkDeviceNameWithRegex(String deviceNameOnline, String deviceNameLocal, String walletNamePrefix) {
        if (deviceNameOnline == null && deviceNameLocal == null) return false;
        deviceNameOnline = cleanOnlineChar(deviceNameOnline);
        if (deviceNameOnline != null && deviceNameOnline.length() == 10){
            String prefix = deviceNameOnline.substring(0,3);

            String suffix = deviceNameOnline.substring(3);
            return  (walletNamePrefix != null && suffix.matches("^" + "[0-9]{7,}$") && prefix.matches(walletNamePrefix));
        } else if(deviceNameLocal != null){
            return deviceNameLocal.matches(walletNamePrefix);
        } else {
            return false;
        }
    }


    /**
     * Removes every asterisk; a null input is returned unchanged.
     */
    public static String cleanOnlineChar(String string){
        if (string != null && string.contains("*")){
            string = string.replace("*", "");
        }
        return string;
    }

    /**
     * Same pattern test as checkDeviceNameInMultiWallet but against the current wallet only; the
     * result is false when there is no current wallet or it has no prefix.
     */
    public static boolean checkDeviceNameInCurrentWallet(String deviceName) {
        deviceName = cleanOnlineChar(deviceName);
        boolean result = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);

            if (currentWallet != null && currentWallet.getWalletLocalNamePrefix() != null){
                result = deviceName.matches("^" + currentWallet.getWalletLocalNamePrefix() +  "[0-9]{7,}$");
            }
        }
        return result;
    }

    /**
     * With a switch type, the brand's terms record decides the path. If the record exists and is
     * not accepted, the switch is not a promo push notification, and the brand is not 01, nothing
     * is saved; only when startActivity is set is the user sent to onboarding or terms. Otherwise
     * a brand change is logged, the mapping is saved and the last update time is set. Without a
     * switch type, the mapping is saved and the time is set only when canDoTransaction is true.
     */
    public static void saveCurrentWalletWithUserId(String currentWalletBrand, String userId, boolean canDoTransaction, SwitchWalletType switchWalletType, Context context, boolean startActivity){
        try (Realm realm = Realm.getDefaultInstance()) {

            if (switchWalletType != null){
                PrivacyAndTermsRealmEntity privacyAndTermsRealmEntity = PrivacyAndTermsDAO.getPrivacyAndTermsByBrand(currentWalletBrand,realm);
                // Despite its name, this holds the brand currently saved for the user, or an empty
                // string when there is none.
                String currentUserId = getCurrentWalletBrandByUserId(userId);
                if((privacyAndTermsRealmEntity != null && !privacyAndTermsRealmEntity.getLegalContentAccepted()) && switchWalletType != SwitchWalletType.PROMO_PUSH_NOTIFICATION && !privacyAndTermsRealmEntity.getWalletBrand().equals("01")){
                    Intent goToIntent;
                    if(startActivity){
                        WalletRealmEntity walletRealmEntity = UserWalletDAO.getWalletByBrand(currentWalletBrand, realm);
                        // controllo sulla wallet corrente per istradare la logica correttamente: se è il
                        // primo accesso allo switch di una wallet si fa fare l'onboarding, altrimenti si fanno
                        // accettare i T&C; onboardingActivity, sotto certe condizioni, porta direttamente ai T&C
                        if (!currentWalletBrand.equals(currentUserId) && UserWalletDAO.isNewWallet(currentWalletBrand)) {
                            goToIntent = new Intent(context, OnboardingActivity.class);
                            goToIntent.putExtra("WALLET_ID", walletRealmEntity.getWalletBrand());
                            goToIntent.putExtra("WALLET_BRAND", walletRealmEntity.getWalletName());
                            goToIntent.putExtra("FROM_CALLFRIEND", false);
                            goToIntent.putExtra("NOT_FROM_ONBOARDING", true);
                        } else {
                            goToIntent = new Intent(context, PrivacyAndTermsActivity.class);
                            goToIntent.putExtra("WALLET_BRAND", currentWalletBrand);
                            // The switch type is passed to the terms screen as its toString value.
                            goToIntent.putExtra("SWITCH_WALLET_TYPE",switchWalletType.toString());
                        }
                        context.startActivity(goToIntent);
                    }


                } else {

                    // Logged before saveWalletsOnShared, so the event's from-brand, read again
                    // from preferences, is still the previous brand.
                    if(!currentUserId.equals( currentWalletBrand)){
                        EventsLog.INSTANCE.logEvent(LoggableEvents.Events.SWITCH_WALLET, new SwitchWalletData(getCurrentWalletBrandByUserId(userId),currentWalletBrand,switchWalletType.toString()));

                    }

                    saveWalletsOnShared(currentWalletBrand, userId);
                    WalletRealmEntity currentWallet = UserWalletDAO.getWalletByBrand(currentWalletBrand, realm);
                    if(currentWallet != null){
                        // Realm objects may only be changed inside a write transaction, hence
                        // executeTransaction around the timestamp update.
                        realm.executeTransaction(r -> { currentWallet.setWalletLastUpdate(System.currentTimeMillis()); });
                    }
                }

            } else {
                saveWalletsOnShared(currentWalletBrand, userId);
                WalletRealmEntity currentWallet = UserWalletDAO.getWalletByBrand(currentWalletBrand, realm);
                if(currentWallet != null){
                    if(canDoTransaction){
                        realm.executeTransaction(r -> { currentWallet.setWalletLastUpdate(System.currentTimeMillis()); });
                    }
                }
            }
        }
    }
    /**
     * Variant with no terms check and no navigation: it always saves the user's brand and stamps
     * the wallet's last update. The switch event is logged only when a switch type is given and
     * the brand actually changes.
     */
    public static void saveCurrentWalletWithUserId(String currentWalletBrand, String userId, SwitchWalletType switchWalletType){
        try (Realm realm = Realm.getDefaultInstance()) {
            if (switchWalletType != null) {
                if(!getCurrentWalletBrandByUserId(userId).equals( currentWalletBrand)){
                    EventsLog.INSTANCE.logEvent(LoggableEvents.Events.SWITCH_WALLET, new SwitchWalletData(getCurrentWalletBrandByUserId(userId),currentWalletBrand,switchWalletType.toString()));

                }

                saveWalletsOnShared(currentWalletBrand, userId);
                WalletRealmEntity currentWallet = UserWalletDAO.getWalletByBrand(currentWalletBrand, realm);
                if(currentWallet != null) {
                    realm.executeTransaction(r -> currentWallet.setWalletLastUpdate(System.currentTimeMillis()));
                }

            } else {
                saveWalletsOnShared(currentWalletBrand, userId);
                WalletRealmEntity currentWallet = UserWalletDAO.getWalletByBrand(currentWalletBrand, realm);
                if(currentWallet != null) {
                    realm.executeTransaction(r -> currentWallet.setWalletLastUpdate(System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Read-modify-write of the whole JSON map: the user's entry is replaced or added, and the full
     * map is written back under BRAND_WALLETS_BY_USER_ID.
     */
    private static void saveWalletsOnShared(String currentWalletBrand, String userId) {
        HashMap walletLocalSettings = getWalletLocalSettings();
        if (walletLocalSettings == null)
            walletLocalSettings = new HashMap<String, String>();

        walletLocalSettings.put(userId,currentWalletBrand);
        String settingInJson = gson.toJson(walletLocalSettings);
        SharedPreferenceManager.get().save("BRAND_WALLETS_BY_USER_ID", settingInJson);
    }

    /**
     * Returns null when nothing is stored, because Gson yields null for the empty default string.
     */
    public static HashMap getWalletLocalSettings(){
        String walletJsonSetting = SharedPreferenceManager.get().getString("BRAND_WALLETS_BY_USER_ID", "");
        return gson.fromJson(walletJsonSetting, HashMap.class);
    }
    /**
     * Looks up the brand saved for the user. If the map exists but has no entry, it sends a
     * non-fatal report to Crashlytics and a warning log carrying the raw JSON. It then reads the
     * preference again and retries once, reporting again if that also finds nothing. Returns an
     * empty string when neither read finds a map or an entry.
     */
    public static String getCurrentWalletBrandByUserId(String userId){
        String walletJsonSetting = SharedPreferenceManager.get().getString("BRAND_WALLETS_BY_USER_ID", "");
        HashMap mapWalletByUserId;

        mapWalletByUserId = gson.fromJson(walletJsonSetting, HashMap.class);
        if (mapWalletByUserId == null) return "";

        String currentWalletBrand = (String) mapWalletByUserId.get(userId);
        if (currentWalletBrand == null) {
            if (walletJsonSetting != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Attempt 1: current wallet json string: " + walletJsonSetting));
                Log.w("GETTING WALLET", "Attempt 1: current wallet json string: " + walletJsonSetting);
            }

            String retriedWalletJsonSetting = SharedPreferenceManager.get().getString("BRAND_WALLETS_BY_USER_ID", "");
            HashMap retriedMapWalletByUserId = gson.fromJson(retriedWalletJsonSetting, HashMap.class);
            if (retriedMapWalletByUserId == null) return "";

            String retriedCurrentWalletBrand = (String) retriedMapWalletByUserId.get(userId);
            if (retriedCurrentWalletBrand == null) {
                if (retriedWalletJsonSetting != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Retrying - Attempt 2: current wallet json string: "+ retriedWalletJsonSetting));
                    Log.w("GETTING WALLET", "Retrying - Attempt 2: current wallet json string: "+ retriedWalletJsonSetting);
                }
                return "";
            }
            return retriedCurrentWalletBrand;
        }
        return currentWalletBrand;
    }


    /**
     * Increments the brand's counter, which is stored as a string: a missing map, missing entry or
     * empty string becomes 1, and otherwise, for example, 2 becomes 3. A non-numeric stored value
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static void saveWalletsPrivacyAndTermsCounterOnShared(String walletBrand){
        HashMap walletPrivacyAndTermsCounter = getWalletPrivacyAndTermsCounter();
        if (walletPrivacyAndTermsCounter == null){
            walletPrivacyAndTermsCounter = new HashMap<String, String>();
            walletPrivacyAndTermsCounter.put(walletBrand,"1");
        } else {
            String counterInString = (String) walletPrivacyAndTermsCounter.get(walletBrand);

            if (counterInString == null ){
                walletPrivacyAndTermsCounter.put(walletBrand,"1");
            } else if (counterInString.isEmpty()){
                walletPrivacyAndTermsCounter.put(walletBrand,"1");
            } else {
                Integer counter = Integer.valueOf(counterInString);
                counter ++;
                walletPrivacyAndTermsCounter.put(walletBrand,counter.toString());
            }

        }
        String settingInJson = gson.toJson(walletPrivacyAndTermsCounter);
        SharedPreferenceManager.get().save("PRIVACY_WALLETS_BY_BRAND", settingInJson);
    }

    /**
     * Overwrites the brand's counter with the given value, creating the map when none is stored,
     * then writes the whole map back.
     */
    public static void resetWalletsPrivacyAndTermsCounterOnShared(String walletBrand, Integer counter){
        HashMap walletPrivacyAndTermsCounter = getWalletPrivacyAndTermsCounter();
        if (walletPrivacyAndTermsCounter == null){
            walletPrivacyAndTermsCounter = new HashMap<String, String>();
        }

        walletPrivacyAndTermsCounter.put(walletBrand,counter.toString());



        String settingInJson = gson.toJson(walletPrivacyAndTermsCounter);
        SharedPreferenceManager.get().save("PRIVACY_WALLETS_BY_BRAND", settingInJson);
    }

    public static HashMap getWalletPrivacyAndTermsCounter(){
        String walletJsonSetting = SharedPreferenceManager.get().getString("PRIVACY_WALLETS_BY_BRAND", "");
        return  gson.fromJson(walletJsonSetting, HashMap.class);
    }

    /**
     * Returns 0 when there is no map or no entry for the brand, otherwise the parsed stored
     * string.
     */
    public static Integer getWalletPrivacyAndTermsCounterByBrand(String brand) {
        String walletJsonSetting = SharedPreferenceManager.get().getString("PRIVACY_WALLETS_BY_BRAND", "");
        HashMap mapWalletPrivacyAndTermsCounterByBrand;

        mapWalletPrivacyAndTermsCounterByBrand = gson.fromJson(walletJsonSetting, HashMap.class);
        if (mapWalletPrivacyAndTermsCounterByBrand == null) return 0;

        String counterInString = (String) mapWalletPrivacyAndTermsCounterByBrand.get(brand);
        if (counterInString == null ){
            return 0;
        } else {
            return Integer.valueOf(counterInString);
        }
    }

    /**
     * Returns the brand of the first wallet, in getAllUserWallet order, whose prefix pattern
     * matches the cleaned name, or an empty string when none matches. The pattern is the same as
     * in checkDeviceNameInMultiWallet.
     */
    public static String getWalletBrandByDeviceName(String deviceName){
        deviceName = cleanOnlineChar(deviceName);
        String result = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            List<WalletRealmEntity> listWallet = UserWalletDAO.getAllUserWallet(realm);

            for (WalletRealmEntity wallet : listWallet) {
                if (deviceName.matches("^" + wallet.getWalletLocalNamePrefix() + "[0-9]{7,}$")) {
                    result = wallet.getWalletBrand();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same search as getWalletBrandByDeviceName, but returns the matching wallet's name instead of
     * its brand.
     */
    public static String getWalletBrandNameByDeviceName(String deviceName){
        deviceName = cleanOnlineChar(deviceName);
        String result = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            List<WalletRealmEntity> listWallet = UserWalletDAO.getAllUserWallet(realm);

            for (WalletRealmEntity wallet : listWallet) {
                if (deviceName.matches("^" + wallet.getWalletLocalNamePrefix() + "[0-9]{7,}$")) {
                    result = wallet.getWalletName();
                    break;
                }
            }
        }
        return result;
    }



}
