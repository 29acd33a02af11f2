/*
 * Sends the app's analytics to Firebase Analytics through one shared instance: screen views, named
 * events with parameter bundles, user properties and the user id. Public track and log methods
 * build an Android Bundle, sometimes through small private builder helpers, and hand it to
 * logEvent, the single place that calls FirebaseAnalytics.logEvent. Screen methods go through
 * setCurrentScreen, which adds the screen name and the activity's simple class name to a
 * SCREEN_VIEW event. User properties pass through setUserProperty. The nested classes Events,
 * Properties and Params hold the event names, property names and bundle keys. getInstance must be
 * called first, since it creates the FirebaseAnalytics handle that every method uses.
 */
package com.renrafen.vending.manager.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard;

import java.util.ArrayList;

public class AnalyticsManager {

    /**
     * Used only as the log tag for the debug output guarded by DEBUG_LOGCAT.
     */
    private static final String TAG = AnalyticsManager.class.getSimpleName();
    /**
     * Every Log.d call in this class sits behind this flag, so while it is false nothing is
     * written to logcat and only the Firebase calls run.
     */
    private static final boolean DEBUG_LOGCAT = false;

    /**
     * Created on the first getInstance call and then held in this static field, so every later
     * caller shares the same FirebaseAnalytics handle.
     */
    private static AnalyticsManager instance;
    /**
     * Set once in the constructor and used by every event, property and user-id call.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * Only the context from the first call reaches FirebaseAnalytics.getInstance. Later calls
     * return the existing instance and ignore the context they pass.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (instance == null)
            instance = new AnalyticsManager(context);
        return instance;
    }

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private AnalyticsManager(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Track environment (production | test | development)
     */
    public void trackEnvironment() {
        // buildType is the fixed literal "release". Neither check below matches it, so the
        // environment stays DEV. For example, "release".contains("prod") and
        // "release".contains("testing") are both false, and the property is set to "DEV".
        String buildType = "release";
        String environment = Params.ENV_DEV;
        // The checks lower-case the name first and test "prod" before "testing", so a name
        // containing both would give PROD.
        if (buildType.toLowerCase().contains("prod"))
            environment = Params.ENV_PROD;
        else if (buildType.toLowerCase().contains("testing"))
            environment = Params.ENV_TEST;
        // Stored as the "environment" user property, which Firebase attaches to events logged
        // after this call.
        setUserProperty(Properties.ANALYTICS_ENVIRONMENT, environment);
    }

    /**
     * Track the given brand id
     */
    public void trackBrand(String brand) {
        // Stores the caller's value under the "brand" user property, with no check for null or
        // format.
        setUserProperty(Properties.BRAND, brand);
    }

    /**
     * Update firebaseAnalytics with userId
     */
    public void setUserInfo(String userId) {
        // Passing null clears the user id in Firebase Analytics, which resetUserInfo relies on.
        firebaseAnalytics.setUserId(userId);
    }

    /**
     * Reset userId
     */
    public void resetUserInfo() {
        // Clears the id by sending null through the same path that sets it.
        setUserInfo(null);
    }

    /**
     * Description: Track user property
     *
     * @param propertyName  - name of property
     * @param propertyValue - value of associated property
     */
    private void setUserProperty(String propertyName, String propertyValue) {
        // Single path for user properties. Names mostly come from Properties, but
        // logFirebaseOnBoardingWalletSelect passes Params.WALLET.
        firebaseAnalytics.setUserProperty(propertyName, propertyValue);
    }

    /**
     * Description: Track sign up with the given method
     */
    public void trackSignUp(String method) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUp");

        // A standard SIGN_UP event that carries only the method.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        // Also stores the same method as the sign_up_method user property, so later events can be
        // grouped by how the user signed up.
        setUserProperty(Properties.SIGN_UP_METHOD, method);
    }

    /**
     * Log sign up legals
     */
    public void logSignUpLegals(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logSignUpLegals");

        // Like the other Activity-taking trackers, this passes a fixed name from Events to
        // setCurrentScreen, which logs a SCREEN_VIEW with "sign_up_legals" and the activity's
        // class name.
        setCurrentScreen(activity, Events.TRACK_SIGNUP_LEGALS);
    }

    /**
     * Log sign up marketing
     */
    public void logSignUpMarketingEvent(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logSignUpMarketingEvent");

        setCurrentScreen(activity, Events.TRACK_SIGNUP_MARKETING);
    }

    /**
     * Description: Track sign up phone number screen
     */
    public void trackSignUpPhoneNumber(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpPhoneNumber");

        setCurrentScreen(activity, Events.TRACK_SIGNUP_PHONE_NUMBER);
    }

    /**
     * Description: Track sign up account screen
     */
    public void trackSignUpAccount(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpAccount");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_ACCOUNT);
    }

    /**
     * Description: Track sign up phone prefix screen
     */
    public void trackSignUpPhonePrefix(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpPhonePrefix");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_PHONE_PREFIX);
    }

    /**
     * Description: Track sign up phone verification code screen
     */
    public void trackSignUpPhoneVerificationCode(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpPhoneVerificationCode");

        // The constant's value is "sign_up_phone_verification_code", so the logged screen name
        // follows the other sign_up_ screens even though the constant is spelled differently.
        setCurrentScreen(activity, Events.TRACK_SING_UP_PHONE_VERIFICATION_CODE);
    }

    /**
     * Description: Track sign up profile
     */
    public void trackSignUpProfile(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpProfile");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_PROFILE);
    }

    /**
     * Description: Track sign up email verification wall
     */
    public void trackSignUpEmailVerificationWall(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpEmailVerificationWall");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_EMAIL_VERIFICATION_WALL);
    }

    /**
     * Description: Track sign up email verification code
     */
    public void trackSignUpEmailVerificationCode(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpEmailVerificationCode");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_EMAIL_VERIFICATION_CODE);
    }

    /**
     * Description: Track sign up email verification error
     */
    public void trackSignUpEmailVerificationError(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpEmailVerificationError");

        setCurrentScreen(activity, Events.TRACK_SIGN_UP_EMAIL_VERIFICATION_ERROR);
    }

    /**
     * Description: Track on boarding intro
     */
    public void trackOnBoardingIntro(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingIntro");

        setCurrentScreen(activity, Events.TRACK_ON_BOARDING_INTRO);
    }

    /**
     * Description: Track on boarding invite code
     */
    public void trackOnBoardingInviteCode(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingInviteCode");

        // Logs the screen name "onboarding_invite_code".
        setCurrentScreen(activity, Events.TRACK_ONBOARDING_INVITE_CODE);
    }

    /**
     * Description: Track on boarding connect payment method
     */
    public void trackOnBoardingConnectPaymentMethod(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingConnectPaymentMethod");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_CONNECT_PAYMENT_METHOD);
    }

    /**
     * Description: Track on boarding scan nfc
     */
    public void trackOnBoardingScanNfc(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingScanNfc");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_SCAN_NFC);
    }

    /**
     * Description: Track on boarding vm search
     */
    public void trackOnBoardingVmSearch(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingVmSearch");

        // The constant's value is "onboarding_connect_vm_search", so the screen name carries a
        // "connect" segment that the constant name does not have.
        setCurrentScreen(activity, Events.TRACK_ONBOARDING_VM_SEARCH);
    }

    /**
     * Description: Track on boarding qr scan
     */
    public void trackOnBoardingQrScan(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingQrScan");

        // Logs the screen name "onboarding_connect_qr_scan", the same connect_ prefix as the VM
        // search screen.
        setCurrentScreen(activity, Events.TRACK_ONBOARDING_QR_SCAN);
    }

    /**
     * Description: Track on boarding wallet selection
     */
    public void trackOnBoardingWalletSelection(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingWalletSelection");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_WALLET_SELECTION);
    }

    /**
     * Description: Track on boarding wallet creation
     */
    public void trackOnBoardingWalletCreation(Activity activity) {
        if (DEBUG_LOGCAT)
            Log.d(TAG, "trackOnBoardingWalletCreation");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_WALLET_CREATION);
    }

    /**
     * Description: Track on boarding wallet permission marketing
     */
    public void trackOnBoardingWalletPermissionMarketing(Activity activity) {
        if (DEBUG_LOGCAT)
            Log.d(TAG, "trackOnBoardingWalletPermissionMarketing");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_WALLET_PERMISSION_MARKETING);
    }

    /**
     * Description: Track on boarding wallet permission profiling
     */
    public void trackOnBoardingWalletPermissionProfiling(Activity activity) {

        if (DEBUG_LOGCAT)
            Log.d(TAG, "trackOnBoardingWalletPermissionProfiling");

        // The permission screens for marketing, profiling and third parties each use their own
        // screen name, so they show up as three separate screens.
        setCurrentScreen(activity, Events.TRACK_ONBOARDING_WALLET_PERMISSION_PROFILING);
    }

    /**
     * Description: Track on boarding wallet permission third parties
     */
    public void trackOnBoardingWalletPermissionThirdParties(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackOnBoardingWalletPermissionThirdParties");

        setCurrentScreen(activity, Events.TRACK_ONBOARDING_WALLET_PERMISSION_THIRD_PARTIES);
    }

    /**
     * Description: Track GiftCardList
     */
    public void trackGiftCardList(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackGiftCardList");

        // The list screen name is "gift_cards_list" (plural), while the detail screen below is
        // "gift_card_detail".
        setCurrentScreen(activity, Events.TRACK_GIFT_CARDS_LIST);
    }


    /**
     * Description: Track GiftCardDetail
     */
    public void trackGiftCardDetail(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackGiftCardDetail");

        setCurrentScreen(activity, Events.TRACK_GIFT_CARD_DETAIL);
    }

    /**
     * Description: Track gift card purchase
     */
    public void trackGiftCardPurchase(String retailerID, String retailerName, String category, String variant, String screen, String storeID, Double price, String currency ,String paymentMethod) {
        // Only the debug line uses a name. The screen argument is never read in this method.
        if (DEBUG_LOGCAT) Log.d(TAG, "trackGiftCardPurchase");

        Bundle params = new Bundle();
        // The store id goes under the standard AFFILIATION key at the event level, not inside the
        // item.
        params.putString(FirebaseAnalytics.Param.AFFILIATION, storeID);
        // price must be non-null: putDouble takes a primitive double, so a null Double throws
        // NullPointerException when unboxed here, before any event is logged.
        params.putDouble(FirebaseAnalytics.Param.VALUE, price);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        params.putString(FirebaseAnalytics.Param.PAYMENT_TYPE, paymentMethod);
        // A one-element items list describing the single retailer card bought. Its PRICE equals
        // the event VALUE because no quantity is set, so one item accounts for the whole amount.
        ArrayList<Bundle> item = new ArrayList<>();
        Bundle itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, retailerID);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, retailerName);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, variant);
        // Same price as VALUE above. For example, a price of 25.0 gives both the event value and
        // the item price 25.0.
        itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        item.add(itemBundle);

        // Items are stored as a parcelable ArrayList of Bundles, which is the form Firebase reads
        // for its items parameter.
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, item);
        // Logged as the standard PURCHASE event, the same name that logFirebasePurchase uses, but
        // with items attached.
        logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    /**
     * Names used in two ways: as screen_name values passed to setCurrentScreen, and as custom
     * event names passed straight to logEvent. Being private, they can only be used inside this
     * class.
     */
    private static class Events {
        private static final String CHECK_APP_VERSION_KO = "check_app_version_ko";
        private static final String TRACK_ON_BOARDING_INTRO = "onboarding_intro";
        private static final String TRACK_HOMEPAGE = "homepage";
        private static final String TRACK_SIGNUP_LEGALS = "sign_up_legals";
        private static final String TRACK_SIGNUP_MARKETING = "sign_up_marketing";
        private static final String TRACK_SIGNUP_PHONE_PIN = "sign_up_phone_pin";
        private static final String TRACK_SIGNUP_PHONE_NUMBER = "sign_up_phone_number";
        /**
         * The sign-in screen name is "login_phone", not a sign_in_ prefixed value.
         */
        private static final String TRACK_SIGN_IN_ACCOUNT = "login_phone";
        private static final String TRACK_SIGN_UP_ACCOUNT = "sign_up_account";
        private static final String TRACK_SPLASH_SCREEN = "splashscreen";
        private static final String TRACK_ONBOARDING_CONNECT_PAYMENT_METHOD = "onboarding_connect_payment_method";
        private static final String TRACK_ONBOARDING_INVITE_CODE = "onboarding_invite_code";
        private static final String TRACK_ONBOARDING_WALLET_SELECTION = "onboarding_wallet_selection";
        private static final String TRACK_ONBOARDING_WALLET_CREATION = "onboarding_wallet_creation";
        private static final String TRACK_ONBOARDING_WALLET_PERMISSION_MARKETING = "onboarding_wallet_permission_marketing";
        private static final String TRACK_ONBOARDING_WALLET_PERMISSION_PROFILING = "onboarding_wallet_permission_profiling";
        private static final String TRACK_ONBOARDING_WALLET_PERMISSION_THIRD_PARTIES = "onboarding_wallet_permission_third_parties";
        private static final String TRACK_ONBOARDING_SCAN_NFC = "onboarding_scan_nfc";
        private static final String TRACK_ONBOARDING_VM_SEARCH = "onboarding_connect_vm_search";
        private static final String TRACK_ONBOARDING_QR_SCAN = "onboarding_connect_qr_scan";
        private static final String TRACK_SIGN_UP_PHONE_PREFIX = "sign_up_phone_prefix";
        private static final String TRACK_SIGN_UP_PROFILE = "sign_up_profile";
        private static final String TRACK_SIGN_UP_EMAIL_VERIFICATION_WALL = "sign_up_email_verification_wall";
        private static final String TRACK_SIGN_UP_EMAIL_VERIFICATION_CODE = "sign_up_email_verification_code";
        private static final String TRACK_SIGN_UP_EMAIL_VERIFICATION_ERROR = "sign_up_email_verification_error";
        private static final String TRACK_SING_UP_PHONE_VERIFICATION_CODE = "sign_up_phone_verification_code";
        private static final String TRACK_SIGN_IN_PHONE_VERIFICATION_CODE = "login_phone_verification_code";
        private static final String NEW_UNLOCK_CODE_REQUESTED = "new_unlock_code_requested";
        private static final String VERIFICATION_CODE_REQUESTED = "verification_code_requested";
        /**
         * The value "user_error" is the event name logged by logFirebaseOnBoardingError.
         */
        private static final String INPUT_ERROR = "user_error";
        private static final String WALLET_ENABLED = "wallet_enabled";
        private static final String WALLET_SELECTED = "wallet_selected";
        /**
         * sign_up_code and login_code are the events that logFirebaseUnlockCode chooses between.
         */
        private static final String SIGN_UP_CODE = "sign_up_code";
        private static final String LOGIN_CODE = "login_code";
        private static final String INVITATION_CODE_REDEEMED = "invitation_code_redeemed";
        private static final String PHONE_VERIFIED = "phone_verified";
        private static final String EMAIL_VERIFIED = "email_verified";
        private static final String NFC_TAG_CONNECTED = "nfc_tag_connected";
        private static final String NFC_TAG_DISCONNECTED = "nfc_tag_disconnected";
        private static final String TRACK_GIFT_CARDS_LIST = "gift_cards_list";
        private static final String TRACK_GIFT_CARD_DETAIL = "gift_card_detail";
        private static final String TRACK_PURCHASE = "purchase";

        /**
         * These values equal Firebase's standard view_item and view_item_list event names, even
         * though they are logged through these custom constants.
         */
        private static final String TRACK_VIEW_ITEM = "view_item";
        private static final String TRACK_VIEW_ITEM_LIST = "view_item_list";

        private static final String TRACK_SERVICES = "services";
        private static final String TRACK_LOYALTY_SETTINGS = "loyalty_settings";
        private static final String TRACK_LOYALTY_TERMS = "loyalty_terms";
        private static final String TRACK_LOYALTY_HELP = "loyalty_help";
        private static final String TRACK_LOYALTY_ON_BOARDING = "loyalty_onboarding";
        private static final String TRACK_LOYALTY_PRIZES = "loyalty_prizes";
        private static final String TRACK_LOYALTY_PRIZE_DETAIL = "loyalty_prize_detail";
        private static final String TRACK_LOYALTY_DISABLED = "loyalty_disabled";
        private static final String TRACK_LOYALTY_ENABLED = "loyalty_enabled";
        /**
         * The logged event name is "prize_collected", with no loyalty_ prefix.
         */
        private static final String TRACK_LOYALTY_PRIZE_COLLECTED = "prize_collected";

        private static final String NOTIFICATIONS = "notifications";
        private static final String NOTIFICATIONS_DETAIL = "notifications_detail";

        /**
         * Vend and refund events carry the bundle from getVendBundle. Both cash and online
         * recharges log the single "recharge" name.
         */
        private static final String TRACK_VEND = "vend";
        private static final String TRACK_VEND_REFUND = "vend_refund";
        private static final String TRACK_RECHARGE = "recharge";

    }

    /**
     * User-property names. The four public constants can be reached by callers, while the private
     * ones are used only by this class's setUserProperty calls.
     */
    public static class Properties {
        public static final String INVITATION_CODE_WELFARE = "welfare";
        public static final String INVITATION_CODE_FRIEND = "friend";
        public static final String EMAIL_VERIFICATION_CODE = "email";
        public static final String PHONE_VERIFICATION_CODE = "phone";
        private static final String SERVICES_WELFARE = "services_welfare";
        private static final String SERVICES_GIFTCARDS_ECOMMERCE = "services_giftcards_ecommerce";
        private static final String SERVICES_LOYALTY = "services_loyalty";
        private static final String ANALYTICS_ENVIRONMENT = "environment";
        private static final String BRAND = "brand";
        private static final String USER_ID = "user_id";
        private static final String STATUS = "status";
        private static final String REFERRER = "referrer";
        /**
         * The value "marketing" receives the marketing consent argument and
         * PROMOTIONAL_COMMUNICATION's "profiling" receives the profiling argument. So the stored
         * property names match what the callers pass, even though the constant names differ.
         */
        private static final String PERSONAL_DATA_ELABORATION = "marketing";
        private static final String PROMOTIONAL_COMMUNICATION = "profiling";
        private static final String OPERATING_OFFICE = "operating_office";
        private static final String SIGN_UP_METHOD = "sign_up_method";
        private static final String SIGNUP_DATE = "sign_up_date";

    }

    /**
     * Bundle keys and fixed values. Public entries can be used by callers; the private ones are
     * keys or values written only by this class.
     */
    public static class Params {
        public static final String GOOGLE_PAY = "google_pay";
        public static final String PAYPAL = "paypal";
        public static final String CREDIT_CARD = "credit_card";
        public static final String GIFT = "gift";
        public static final String DISCOUNT = "discount";
        public static final String VM_HOT = "hot";
        public static final String VM_COLD = "cold";
        public static final String VM_SOLID = "solid";
        public static final String VM_NON_FOOD = "non_food";
        public static final String VM_MIXED = "mixed";
        public static final String VM_REVERSE = "rev_vm";
        public static final String SIGN_UP_EMAIL = "email";
        public static final String SIGN_UP_PHONE = "phone";
        public static final String SIGN_UP_FB = "facebook";
        /**
         * "screen_name" and "screen_class" are the keys Firebase reads on a screen_view event.
         * They are also reused in the user_error bundle.
         */
        private static final String SCREEN_NAME = "screen_name";
        private static final String SCREEN_CLASS = "screen_class";
        private static final String MESSAGE = "message";
        private static final String INPUT_NAME = "input_name";
        /**
         * Used both as a bundle key and, in logFirebaseOnBoardingWalletSelect, as a user-property
         * name.
         */
        private static final String WALLET = "wallet";
        private static final String TAG_ID = "tag_id";
        private static final String LOYALTY_PRIZE_ID = "id";
        private static final String LOYALTY_PRIZE_NAME = "name";
        private static final String LOYALTY_POINTS = "points";

        /**
         * The only values trackEnvironment can write, and with the current build type only DEV is
         * reached.
         */
        private static final String ENV_DEV = "DEV";
        private static final String ENV_PROD = "PROD";
        private static final String ENV_TEST = "TEST";

        private static final String TYPE = "type";
        private static final String AMOUNT = "amount";
        /**
         * A value, not a key: cash recharges store it under TYPE, so they can be told apart from
         * online recharges that log the same event name.
         */
        private static final String CASH = "cash";
        private static final String CURRENCY = "currency";
        private static final String VM_ID = "vending_machine_id";
        private static final String CAMPAIGN_TYPE = "campaign_type";
        private static final String VM_TYPE = "vending_machine_type";
        private static final String BRAND_ID = "brand_id";
        private static final String OPERATING_OFFICE_ID = "operating_office_id";
        private static final String APP_VERSION = "app_version";
        private static final String OS_VERSION = "os_version";
        private static final String APP_BRAND = "app_brand";
        private static final String DEVICE_ID = "device_id";
    }

    /**
     * Description: Track splash screen
     */
    public void trackSplashScreen(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSplashScreen");

        setCurrentScreen(activity, Events.TRACK_SPLASH_SCREEN);
    }

    /**
     * Description: Track sign up phone pin screen
     */
    public void trackSignUpPhonePin(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignUpPhonePin");

        // Logs the screen name "sign_up_phone_pin".
        setCurrentScreen(activity, Events.TRACK_SIGNUP_PHONE_PIN);
    }

    /**
     * Description: Track login phone screen
     */
    public void trackSignInLoginPhone(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignInLoginPhone");

        // The screen name logged here is "login_phone".
        setCurrentScreen(activity, Events.TRACK_SIGN_IN_ACCOUNT);
    }

    /**
     * Description: Track login phone verification code screen
     */
    public void trackSignInLoginPhoneVerificationCode(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackSignInLoginPhoneVerificationCode");

        // Logs "login_phone_verification_code", the login counterpart of the sign-up verification
        // screen.
        setCurrentScreen(activity, Events.TRACK_SIGN_IN_PHONE_VERIFICATION_CODE);
    }

    /**
     * Description: Track user homepage
     */
    public void trackHomepage(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackHomepage");

        setCurrentScreen(activity, Events.TRACK_HOMEPAGE);
    }

    /**
     * Description: Track service
     */
    public void trackServices(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackServices");

        setCurrentScreen(activity, Events.TRACK_SERVICES);
    }

    /**
     * Description: Track loyalty settings
     */
    public void trackLoyaltySettingsPage(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltySettingsPage");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_SETTINGS);
    }

    /**
     * Description: Track loyalty terms
     */
    public void trackLoyaltyTermsPage(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltyTermsPage");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_TERMS);
    }

    /**
     * Description: Track loyalty help
     */
    public void trackLoyaltyHelpPage(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltyHelpPage");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_HELP);
    }

    /**
     * Description: Track loyalty on boarding
     */
    public void trackLoyaltyOnBoarding(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltyOnBoarding");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_ON_BOARDING);
    }

    /**
     * Description: Track service loyalty
     */
    public void trackServicesLoyalty(String status) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackServicesLoyalty");

        // Sets the services_loyalty user property to the given status. No event is logged.
        setUserProperty(Properties.SERVICES_LOYALTY, status);
    }

    /**
     * Description: Track loyalty prizes
     */
    public void trackLoyaltyPrizes(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltyPrizes");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_PRIZES);
    }

    /**
     * Description: Track loyalty prize detail
     */
    public void trackLoyaltyPrizeDetail(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackLoyaltyPrizeDetail");

        setCurrentScreen(activity, Events.TRACK_LOYALTY_PRIZE_DETAIL);
    }

    /**
     * Description: Track notifications
     */
    public void trackNotifications(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackNotifications");

        setCurrentScreen(activity, Events.NOTIFICATIONS);
    }

    /**
     * Description: Track notification detail
     */
    public void trackNotificationsDetail(Activity activity) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackNotificationsDetail");

        setCurrentScreen(activity, Events.NOTIFICATIONS_DETAIL);
    }

    /**
     * Description: Track screen view (e.g. user visualizes a page)
     *
     * @param activity   - {@link Activity} activity that must be tracked
     * @param screenName - {@link String} screen name for View
     */
    public void trackScreenView(Activity activity, String screenName) {
        if (DEBUG_LOGCAT) Log.d(TAG, "trackScreenView: " + screenName);

        // Unlike the fixed trackers, the screen name comes from the caller, so any string is
        // logged without checking it against Events.
        setCurrentScreen(activity, screenName);
    }

    /**
     * Description: Log a screen view event with the screen name and the activity class
     *
     * @param activity   - {@link Activity} activity
     * @param screenName - {@link String} screen name for View
     */
    private void setCurrentScreen(Activity activity, String screenName) {
        // activity must be non-null because its class is read. For an activity class named
        // HomeActivity, the event gets screen_class "HomeActivity" and screen_name set to the
        // given name.
        Bundle bundle = new Bundle();
        bundle.putString(Params.SCREEN_NAME, screenName);
        bundle.putString(Params.SCREEN_CLASS, activity.getClass().getSimpleName());
        // Sent as the standard SCREEN_VIEW event through logEvent, so screen tracking shares the
        // event path with everything else.
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Log an event that will only be logged on firebaseAnalytics
     *
     * @param event  - {@link String} event name
     * @param params - event parameters
     */
    private void logEvent(String event, Bundle params) {
        // The null check exists because some callers, such as logFirebaseOnBoardingEmailVerified,
        // pass no bundle.
        if (DEBUG_LOGCAT)
            Log.d(TAG, "logEvent: [" + event + "]"
                    + "; params: [" + (params == null ? "null" : params.toString()) + "]");
        // Every event in this class reaches Firebase through this one call. A null params bundle
        // is accepted and logs the event with no parameters.
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Event for vend completed
     */
    public void logVendEvent(double amount, String currency, String brandId, String vmType, String vmId, String campaignType, String operatingOfficeId) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logVendEvent");
        // Vend and refund build the same bundle, so both events have identical keys and differ
        // only in name.
        logEvent(Events.TRACK_VEND, getVendBundle(amount, currency, brandId, vmType, vmId, campaignType, operatingOfficeId));
    }

    /**
     * Same arguments and bundle as logVendEvent, logged under "vend_refund".
     */
    public void logVendRefundEvent(double amount, String currency, String brandId, String vmType, String vmId, String campaignType, String operatingOfficeId) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logVendRefundEvent");
        logEvent(Events.TRACK_VEND_REFUND, getVendBundle(amount, currency, brandId, vmType, vmId, campaignType, operatingOfficeId));
    }

    /**
     * currency, vmType and brandId are always written, even when null, while vmId, campaignType
     * and operatingOfficeId are skipped when null. For example, (1.5, "EUR", "b1", "hot", null,
     * null, null) gives amount, currency, vending_machine_type and brand_id only.
     */
    private Bundle getVendBundle(double amount, String currency, String brandId, String vmType, String vmId, String campaignType, String operatingOfficeId) {
        Bundle params = new Bundle();
        // amount is a primitive double, so it is always present.
        params.putDouble(Params.AMOUNT, amount);
        params.putString(Params.CURRENCY, currency);
        if (vmId != null) {
            params.putString(Params.VM_ID, vmId);
        }
        params.putString(Params.VM_TYPE, vmType);
        if (campaignType != null) {
            params.putString(Params.CAMPAIGN_TYPE, campaignType);
        }
        params.putString(Params.BRAND_ID, brandId);
        if (operatingOfficeId != null) {
            params.putString(Params.OPERATING_OFFICE_ID, operatingOfficeId);
        }
        return params;
    }

    /**
     * Event for cash recharge completed
     */
    public void logCashRechargeEvent(double amount, String currency, String brandId, String vmType, String vmId, String operatingOfficeId) {
        // Follows the same optional-key rule as getVendBundle for vmId and operatingOfficeId, but
        // has no campaign_type.
        if (DEBUG_LOGCAT) Log.d(TAG, "logCashRechargeEvent");

        Bundle params = new Bundle();
        params.putDouble(Params.AMOUNT, amount);
        params.putString(Params.CURRENCY, currency);
        if (vmId != null) {
            params.putString(Params.VM_ID, vmId);
        }
        // Fixed type "cash" marks machine recharges.
        params.putString(Params.TYPE, Params.CASH);
        params.putString(Params.VM_TYPE, vmType);
        params.putString(Params.BRAND_ID, brandId);
        if (operatingOfficeId != null) {
            params.putString(Params.OPERATING_OFFICE_ID, operatingOfficeId);
        }
        logEvent(Events.TRACK_RECHARGE, params);
    }

    /**
     * Event for online recharge completed
     */
    public void logOnlineRechargeEvent(double amount, String currency, String brandId, String type) {
        // Logs the same "recharge" event as cash recharges, but takes type from the caller and has
        // no machine keys.
        if (DEBUG_LOGCAT) Log.d(TAG, "logOnlineRechargeEvent");

        Bundle params = new Bundle();
        params.putDouble(Params.AMOUNT, amount);
        params.putString(Params.CURRENCY, currency);
        params.putString(Params.BRAND_ID, brandId);
        params.putString(Params.TYPE, type);
        // Only amount, currency, brand_id and type are sent.
        logEvent(Events.TRACK_RECHARGE, params);
    }

    /**
     * Event for purchase completed
     */
    public void logFirebasePurchase(double amount, String currency) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebasePurchase");
        Bundle params = new Bundle();
        // Standard PURCHASE with only value and currency. Unlike trackGiftCardPurchase, it sends
        // no items or payment type.
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    /**
     * Event for error
     */
    public void logFirebaseOnBoardingError(String error, String screenName, String screenClass, String inputName) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingError");

        // Logged under the custom "user_error" name, with the bundle built below.
        logEvent(Events.INPUT_ERROR, getBundleForError(error, screenName, screenClass, inputName));
    }

    /**
     * All four keys are always written, even when null. screen_class here is whatever string the
     * caller passes, not one derived from an activity.
     */
    private Bundle getBundleForError(String error, String screenName, String screenClass, String inputName) {
        Bundle params = new Bundle();
        params.putString(Params.MESSAGE, error);
        params.putString(Params.SCREEN_NAME, screenName);
        params.putString(Params.SCREEN_CLASS, screenClass);
        params.putString(Params.INPUT_NAME, inputName);
        return params;
    }


    //  ONBOARDING

    /**
     * Event for login with the given method
     */
    public void logFirebaseOnBoardingLogin(String method) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingLogin");

        Bundle params = new Bundle();
        // A standard LOGIN event that carries only the method.
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }


    /**
     * Event for response "Unlocked Codes" api
     *
     * @param unlockedStatus - USER_INFO_NOT_CONFIRMED or REGISTRATION_COMPLETED
     */
    public void logFirebaseUnlockCode(String unlockedStatus) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseUnlockCode");

        Bundle params = new Bundle();
        // unlockedStatus must be non-null because equalsIgnoreCase is called on it. The match
        // ignores case, so "registration_completed" also selects login_code. A status matching
        // neither logs no custom event.
        if (unlockedStatus.equalsIgnoreCase("USER_INFO_NOT_CONFIRMED"))
            logEvent(Events.SIGN_UP_CODE, params);
        else if (unlockedStatus.equalsIgnoreCase("REGISTRATION_COMPLETED"))
            logEvent(Events.LOGIN_CODE, params);
        // LOGIN is logged in every case, after any custom event. For example,
        // "USER_INFO_NOT_CONFIRMED" produces sign_up_code followed by login, both with the same
        // empty bundle.
        logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    /**
     * Event for new signup
     */
    public void logFirebaseOnBoardingSignUp(String method, String date) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingSignUp");

        Bundle params = new Bundle();
        // Same SIGN_UP event and sign_up_method property as trackSignUp.
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        setUserProperty(Properties.SIGN_UP_METHOD, method);
        // The date string is stored exactly as given under sign_up_date. Nothing is parsed or
        // formatted.
        setUserProperty(Properties.SIGNUP_DATE, date);
    }

    /**
     * Set the registration status user property
     *
     * @param status - registration status
     */
    public void logFirebaseOnBoardingStatus(String status) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingStatus");

        // Sets only the status user property. No event is logged.
        setUserProperty(Properties.STATUS, status);
    }

    /**
     * Set properties after token call
     *
     * @param operatingOfficeId - operatingOfficeId
     * @param marketing         - marketing consent
     * @param profiling         - profiling consent
     */
    public void logFirebaseSetPropertiesAfterToken(String operatingOfficeId, String marketing, String profiling) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseSetPropertiesAfterToken");

        // The three properties are set one after another. A null value is passed to Firebase as it
        // is, with no check here.
        setUserProperty(Properties.OPERATING_OFFICE, operatingOfficeId);
        setUserProperty(Properties.PERSONAL_DATA_ELABORATION, marketing);
        setUserProperty(Properties.PROMOTIONAL_COMMUNICATION, profiling);
    }

    /**
     * Set properties after legal content request
     *
     * @param marketing - marketing consent
     * @param profiling - profiling consent
     */
    public void logFirebaseSetPropertiesAfterLegalContent(String marketing, String profiling) {
        if (DEBUG_LOGCAT)
            Log.d(TAG, "logFirebaseSetPropertiesAfterLegalContent");

        // Same two consent properties as after the token call, without the operating office.
        setUserProperty(Properties.PERSONAL_DATA_ELABORATION, marketing);
        setUserProperty(Properties.PROMOTIONAL_COMMUNICATION, profiling);
    }

    /**
     * Event for phone number verified by code
     */
    public void logFirebaseOnBoardingPhoneVerified() {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingPhoneVerified");

        Bundle params = new Bundle();
        // Sends an empty bundle. logFirebaseOnBoardingEmailVerified passes null instead, and both
        // log the event with no parameters.
        logEvent(Events.PHONE_VERIFIED, params);
    }

    /**
     * Event for email verification success
     */
    public void logFirebaseOnBoardingEmailVerified() {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingEmailVerified");

        logEvent(Events.EMAIL_VERIFIED, null);
    }

    /**
     * Event for invitation code redeemed
     */
    public void logFirebaseInvitationCodeReedemed(String type, String wallet, String referrer) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseInvitationCodeReedemed");

        // The referrer is stored as a user property before the event, so it is attached to the
        // invitation_code_redeemed event that follows.
        setUserProperty(Properties.REFERRER, referrer);
        logEvent(Events.INVITATION_CODE_REDEEMED, getInvitationCodeBundle(type, wallet));
    }

    /**
     * Holds the wallet and type keys only. The referrer goes to a user property, not into this
     * bundle.
     */
    private Bundle getInvitationCodeBundle(String type, String wallet) {
        Bundle params = new Bundle();
        params.putString(Params.WALLET, wallet);
        params.putString(Params.TYPE, type);
        return params;
    }

    /**
     * Event for new verification code (phone or email)
     */
    public void logFirebaseNewVerificationCodeRequested(String type) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseNewVerificationCodeRequested");

        // Verification-code and unlock-code requests share the single-key bundle from
        // getNewVerificationCode and differ only in event name.
        logEvent(Events.VERIFICATION_CODE_REQUESTED, getNewVerificationCode(type));
    }

    /**
     * Event for new unlock code
     */
    public void logFirebaseNewUnlockCodeRequested(String type) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseNewUnlockCodeRequested");

        logEvent(Events.NEW_UNLOCK_CODE_REQUESTED, getNewVerificationCode(type));
    }

    /**
     * The bundle holds just the type key, such as a phone or email value supplied by the caller.
     */
    private Bundle getNewVerificationCode(String type) {
        Bundle params = new Bundle();
        params.putString(Params.TYPE, type);
        return params;
    }

    /**
     * Event for NFC tag account connected to user account
     */
    public void logFirebaseNfcTagConnected(String tagId, String wallet) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseNfcTagConnected");

        // Connect and disconnect use the same tag_id and wallet bundle, so they differ only in
        // event name.
        logEvent(Events.NFC_TAG_CONNECTED, getNfcTagConnectedDisconnectedBundle(tagId, wallet));
    }

    /**
     * Event for NFC tag account disconnected to user account
     */
    public void logFirebaseNfcTagDisConnected(String tagId, String wallet) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseNfcTagDisConnected");

        logEvent(Events.NFC_TAG_DISCONNECTED, getNfcTagConnectedDisconnectedBundle(tagId, wallet));
    }

    /**
     * Both keys are always written, even when null.
     */
    private Bundle getNfcTagConnectedDisconnectedBundle(String tagId, String wallet) {
        Bundle params = new Bundle();
        params.putString(Params.TAG_ID, tagId);
        params.putString(Params.WALLET, wallet);
        return params;
    }

    /**
     * Event for enabled wallet
     */
    public void logFirebaseOnBoardingWalletEnabled(String wallet) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingWalletEnabled");

        Bundle params = new Bundle();
        params.putString(Params.WALLET, wallet);
        // Only logs the wallet_enabled event; it does not set a user property, unlike the wallet
        // selection below.
        logEvent(Events.WALLET_ENABLED, params);
    }

    /**
     * Event for selected wallet
     */
    public void logFirebaseOnBoardingWalletSelect(String wallet) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseOnBoardingWalletSelect");

        Bundle params = new Bundle();
        params.putString(Params.WALLET, wallet);
        // Also stores the chosen wallet as the "wallet" user property. Properties has no wallet
        // entry, so the key comes from Params.
        setUserProperty(Params.WALLET, wallet);
        logEvent(Events.WALLET_SELECTED, params);
    }

    /**
     * Event for user payment refunded
     */
    public void logFirebaseRefund(double value, String currency) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logFirebaseRefund");

        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // A standard REFUND event with value and currency only. Vend refunds use the custom
        // vend_refund event instead.
        logEvent(FirebaseAnalytics.Event.REFUND, params);
    }

    /**
     * Event for user disable loyalty feature
     */
    public void logLoyaltyDisabledEvent(String brandId) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logLoyaltyDisabledEvent");

        // Enable and disable share the brand_id bundle and differ only in event name.
        logEvent(Events.TRACK_LOYALTY_DISABLED, getBrandIdBundle(brandId));
    }

    /**
     * Event for user enable loyalty feature
     */
    public void logLoyaltyEnabledEvent(String brandId) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logLoyaltyEnabledEvent");

        logEvent(Events.TRACK_LOYALTY_ENABLED, getBrandIdBundle(brandId));
    }

    /**
     * Holds just the brand_id key, even when brandId is null.
     */
    private Bundle getBrandIdBundle(String brandId) {
        Bundle params = new Bundle();
        params.putString(Params.BRAND_ID, brandId);
        return params;
    }

    /**
     * Event for loyalty prize collected
     */
    public void logLoyaltyPrizeCollected(String prizeId, String prizeName, String brandId, Integer points) {
        if (DEBUG_LOGCAT) Log.d(TAG, "logLoyaltyPrizeCollected");

        logEvent(Events.TRACK_LOYALTY_PRIZE_COLLECTED, getPrizeCollectedBundle(prizeId, prizeName, brandId, points));
    }

    private Bundle getPrizeCollectedBundle(String prizeId, String prizeName, String brandId, Integer points) {
        Bundle params = new Bundle();
        params.putString(Params.LOYALTY_PRIZE_ID, prizeId);
        params.putString(Params.LOYALTY_PRIZE_NAME, prizeName);
        params.putString(Params.BRAND_ID, brandId);
        // points must be non-null: putInt takes a primitive int, so a null Integer throws
        // NullPointerException when unboxed.
        params.putInt(Params.LOYALTY_POINTS, points);
        return params;
    }

    /**
     * Event for user view item
     */
    public void trackViewItemEvent(String itemId, String itemName, String currency, String category, String variant) {
        if (DEBUG_LOGCAT) {
            Log.d(TAG, "trackViewItemEvent() called with: itemId = [" + itemId + "], itemName = [" + itemName + "], currency = [" + currency + "], category = [" + category + "], variant = [" + variant + "]");
        }

        Bundle params = new Bundle();
        // Currency is set at the event level, while id, name and category go into a single item.
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        ArrayList<Bundle> itemsList = new ArrayList<>();
        Bundle item = new Bundle();
        item.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        // A one-element items list, in the same items form that trackGiftCardPurchase uses.
        itemsList.add(item);
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsList);
        logEvent(Events.TRACK_VIEW_ITEM, params);
    }


    /**
     * Event for user view items list
     */
    public void trackViewItemListEvent(ArrayList<ShoppingCatalogRetailerCard> retailerCards) {
        if (DEBUG_LOGCAT) {
            // retailerCards must be non-null, both here and in the loop below.
            Log.d(TAG, "trackViewItemListEvent() called with: itemId = [" + retailerCards.toString() + "]");
        }

        Bundle params = new Bundle();
        ArrayList<Bundle> itemsList = new ArrayList<>();
        // Builds one item per card, in list order, each with the fixed category "gift_card". An
        // empty list still logs view_item_list, with an empty items array.
        for (int i = 0; i < retailerCards.size(); i++) {
            Bundle item = new Bundle();
            item.putString(FirebaseAnalytics.Param.ITEM_ID, retailerCards.get(i).getRetailerId());
            item.putString(FirebaseAnalytics.Param.ITEM_NAME, retailerCards.get(i).getRetailerName());
            item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "gift_card");
            itemsList.add(item);
        }
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsList);
        // Logged under "view_item_list", which matches Firebase's standard event name.
        logEvent(Events.TRACK_VIEW_ITEM_LIST, params);
    }


    /**
     * All four keys are always written, even when a value is null.
     */
    private Bundle getCheckAppVersionBundle(String appVersion, String osVersion, String appBrand, String deviceId) {
        Bundle params = new Bundle();
        params.putString(Params.APP_VERSION, appVersion);
        params.putString(Params.OS_VERSION, osVersion);
        params.putString(Params.APP_BRAND, appBrand);
        params.putString(Params.DEVICE_ID, deviceId);
        return params;
    }

    /**
     * Event for a failed app version check
     */
    public void logCheckAppVersionFullScreen(String appVersion, String osVersion, String appBrand, String deviceId) {
        if (DEBUG_LOGCAT) {
            Log.d(TAG, "logCheckAppVersionFullScreen");
        }

        Bundle params = getCheckAppVersionBundle(appVersion, osVersion, appBrand, deviceId);
        // Logged under the custom name "check_app_version_ko", carrying the app version, OS
        // version, brand and device id.
        logEvent(Events.CHECK_APP_VERSION_KO, params);
    }
}
