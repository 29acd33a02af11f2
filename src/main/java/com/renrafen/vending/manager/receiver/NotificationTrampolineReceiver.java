package com.renrafen.vending.manager.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.NewPromoEvent;
import com.renrafen.vending.manager.lifecycle.LifecycleManager;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.UserRealmEntity;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.persistence.realm.RealmManager;
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity;
import com.renrafen.vending.ui.activity.LoyaltyActivity;
import com.renrafen.vending.ui.activity.MainPageActivity;
import com.renrafen.vending.ui.connection.ConnectionActivity;
import com.renrafen.vending.ui.fragment.NotificationsFragment;
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity;
import com.renrafen.vending.ui.notificationDetail.utils.NotificationManager;
import com.renrafen.vending.ui.onboarding.OnboardingActivity;

import io.realm.Realm;

import it.evroza.xpay.webviews.ActivityFrontOfficeQP;

import java.util.List;

public class NotificationTrampolineReceiver {

    public static String FROM_NOTIFICATION_RECEIVER = "FROM_NOTIFICATION_RECEIVER";

    public static final String NOTIFICATION_BRAND = "NOTIFICATION_BRAND";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static final String NOTIFICATION_DETAIL_DIRECTION = "NOTIFICATION_DETAIL_DIRECTION";
    public static final String NOTIFICATION_TAB_DIRECTION = "NOTIFICATION_TAB_DIRECTION";

    public static final String TAG = "NotificationTrampolineReceiver";

    public static void handleNotificationTrampoline(final Context context, Intent intent) {

        Log.d(TAG, "Push notification received");

        // Pushes arriving while logged out are dropped without any action.
        if(UserDAO.isUserLoggedIn()) {

            String notificationType = intent.getStringExtra(NOTIFICATION_TYPE);

            // Looked up through the application context, so context must belong to a
            // SmartVendingApplication or the cast fails.
            Activity currentActivity = LifecycleManager.get((SmartVendingApplication) context.getApplicationContext()).getmCurrentActivity();

            //if we are in the connection activity, we do not handle the push notification.
            // we save the info in the preferences in order to download the promo during the connection.
            if (currentActivity instanceof ConnectionActivity) {

                // The flag is left for the connection flow to read; nothing is opened over the
                // connection screen.
                SharedPreferenceManager.get().save("PROMO_DOWNLOAD_FROM_CONN_ACTIVITY", true);
                return;
            }

            //if we are in the payment front office, we do not handle the push notification.
            if (currentActivity instanceof ActivityFrontOfficeQP) {

                return;
            }

            //if we are in the main page activity, we have a specific behavior
            if (LifecycleManager.get((SmartVendingApplication) context.getApplicationContext()).isMainPageActivityVisible()) {

                switch (notificationType) {

                    case "LOYALTY_GENERAL":

                        startLoyaltyActivityIfPresent(context, intent.getStringExtra(NOTIFICATION_BRAND));

                        break;
                    case "PROMO":

                        BusManager.getInstance().post(new NewPromoEvent());
                        break;

                    case "EMAIL_CONFIRMED":

                        //navigate to the main page
                        goToMainPageActivity(context, UserDAO.getUserId());
                        break;

                    default:

                        startNotificationDetailActivity(context, intent);
                        break;
                }

            } else {

                // A null current activity means no screen is tracked; that case takes the else
                // branch, which launches with NEW_TASK from the given context.
                if (currentActivity != null) {

                    //loyalty
                    if (notificationType.equals("LOYALTY_GENERAL")) {

                        // Loyalty is handled before the onboarding check, so a loyalty push can
                        // open over onboarding.
                        startLoyaltyActivityIfPresent(context, intent.getStringExtra(NOTIFICATION_BRAND));
                        return;
                    }


                    // Any other push during onboarding is ignored.
                    if (currentActivity instanceof OnboardingActivity) {

                        //do nothing
                        return;
                    }


                    //we are on the main activity page
                    if (currentActivity instanceof MainPageActivity) {

                        startNotificationDetailActivity(context, intent);
                        return;
                    }


                    //Navigate to the main page for the notification types that allow it
                    if(canNavigateToMainPage(notificationType)) {

                        Intent mainPageActivity = new Intent(currentActivity, MainPageActivity.class);
                        mainPageActivity.putExtra(FROM_NOTIFICATION_RECEIVER, true);
                        mainPageActivity.putExtra(NOTIFICATION_TYPE, notificationType);
                        currentActivity.startActivity(mainPageActivity);
                        currentActivity.finish();
                        return;
                    }

                    // Only reached for types canNavigateToMainPage rejects: the earlier branch
                    // already finished the activity for every other type, so this check sees only
                    // LOYALTY_PROMO, CREDIT or EMAIL_CONFIRMED.
                    if (notificationType.equals("EMAIL_CONFIRMED")) {

                        try (Realm realm = Realm.getDefaultInstance()) {
                            UserRealmEntity loggedUser = RealmManager.INSTANCE.getLoggedUser(realm);

                            if(loggedUser != null && loggedUser.getRegistrationStatus() != null) {

                                // Registration statuses other than these two leave the push with
                                // no effect.
                                switch (loggedUser.getRegistrationStatus()) {
                                    case "USER_INFO_NOT_CONFIRMED":
                                        //go directly to the confirm user info screen
                                        startOnConfirmUserInfo(context, UserDAO.getUserId());
                                        break;

                                    case "REGISTRATION_COMPLETED":
                                        goToMainPageActivity(context, UserDAO.getUserId());
                                        break;
                                }
                            }

                        }
                        return;
                    }

                    //In all the other cases open the details
                    startNotificationDetailActivity(context, intent);
                    
                } else {

                    //no activity in foreground: handle the email confirmation according to the registration status,
                    //otherwise open the details
                    if (notificationType.equals("EMAIL_CONFIRMED")) {

                        try (Realm realm = Realm.getDefaultInstance()) {
                            UserRealmEntity user = RealmManager.INSTANCE.getLoggedUser(realm);

                            if(user != null && user.getRegistrationStatus() != null) {

                                // As in the foreground case: only these two statuses navigate, and
                                // any other does nothing.
                                switch (user.getRegistrationStatus()) {
                                    case "USER_INFO_NOT_CONFIRMED":
                                        //go directly to the confirm user info screen
                                        startOnConfirmUserInfo(context, UserDAO.getUserId());
                                        break;

                                    case "REGISTRATION_COMPLETED":
                                        goToMainPageActivity(context, UserDAO.getUserId());
                                        break;
                                }

                            }

                        }


                    } else {

                        startNotificationDetailActivity(context, intent);
                    }
                }
            }
        }
    }

    private void startOnBoarding(Context context, String userId) {


        //check if we have the preferences for the email confirmation from app...in case, we delete it.
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "null").equals("")) {

            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "");
        }

        AnalyticsManager.getInstance(context).logFirebaseOnBoardingStatus("ONBOARDING_CREATE_WALLET");
        RealmManager.INSTANCE.setUserRegistration(userId, "ONBOARDING_CREATE_WALLET");

        //go directly to the onboarding single wallet...append the original wallet info
        Intent intentCompleteRegistration = new Intent(context, OnboardingActivity.class);
        // The wallet id "01" is also passed to getMoreBrandInfo as a brand, so the wallet name
        // shown comes from the wallet whose brand is "01".
        intentCompleteRegistration.putExtra("WALLET_ID", "01");
        intentCompleteRegistration.putExtra("WALLET_BRAND", getMoreBrandInfo("01"));
        intentCompleteRegistration.putExtra("FROM_CALLFRIEND", false);
        intentCompleteRegistration.putExtra("NOT_FROM_ONBOARDING", false);
        //in this case we specify that we are coming from a multi-wallet or single-wallet.
        intentCompleteRegistration.putExtra("FROM_NOTIFICATION_MULTI_WALLET", true);
        //we use this one to differentiate the case of a single wallet from a multi wallet
        intentCompleteRegistration.putExtra("ONBOARDING_SINGLE_WALLET", true);
        // Needed because context may not be an activity; without NEW_TASK a start from a
        // non-activity context fails.
        intentCompleteRegistration.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //NEW INTENT
        context.startActivity(intentCompleteRegistration);
    }

    public static void startOnConfirmUserInfo(Context context, String userId) {

        //check if we have the preferences for the email confirmation from app...in case, we delete it.
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "null").equals("")) {

            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "");
        }

        Intent userInfoIntent = new Intent(context, ConfirmUserInfoActivity.class);
        userInfoIntent.putExtra("USER_ID_KEY", userId);
        // NEW_TASK lets this start from a non-activity context such as the application.
        userInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //NEW INTENT
        context.startActivity(userInfoIntent);
    }

    public static void goToMainPageActivity(Context context, String userId) {

        //check if we have the preferences for the email confirmation from app...in case, we delete it.
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "null").equals("")) {

            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "");
        }


        Intent mainPageIntent = new Intent(context, MainPageActivity.class);
        mainPageIntent.putExtra("doAutomaticLogin", false);
        mainPageIntent.putExtra("LEGAL_CONTENT_ACCEPTED", true);
        mainPageIntent.putExtra("EXTRA_DO_NOT_CONNECT", true);
        mainPageIntent.putExtra("FIRST_ACCESS", true);
        mainPageIntent.putExtra(FROM_NOTIFICATION_RECEIVER, true);
        // The type is fixed to EMAIL_CONFIRMED whatever push led here.
        mainPageIntent.putExtra(NOTIFICATION_TYPE, "EMAIL_CONFIRMED");
        // NEW_TASK lets this start from a non-activity context.
        mainPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainPageIntent);
    }

    //returns the name of the logged user's wallet with the given brand, or an empty string.
    private String getMoreBrandInfo(String walletID) {

        String brandPlace = "";

        try (Realm realm = Realm.getDefaultInstance()) {

            String loggedUserId = UserDAO.getLoggedUserId();

            List<WalletRealmEntity> walletList = RealmManager.INSTANCE.getWalletListByUser(realm, loggedUserId);

            // Does not stop at the first match: when several wallets share the brand, the name of
            // the last one in the list wins. Returns an empty string when none matches.
            for (int i = 0; i < walletList.size(); i++) {

                if (walletList.get(i).getWalletBrand().equals(walletID)) {

                    brandPlace = walletList.get(i).getWalletName();
                }
            }
        }

        return brandPlace;
    }

    /**
     * Opens the loyalty screen only for the current wallet, and only when that wallet has a
     * loyalty session.
     */
    private static void startLoyaltyActivityIfPresent(Context context, String notificationBrand) {

        //check if the wallet associated with the notification
        // is the current wallet and has loyalty information,
        // and display them.
        try (Realm realm = Realm.getDefaultInstance()) {

            WalletRealmEntity currentWallet = UserWalletDAO.getCurrentWallet(realm);

            // The brand must match the current wallet exactly; a push for another wallet's brand,
            // or a wallet without a loyalty session, opens nothing.
            if (currentWallet != null &&
                    currentWallet.getWalletBrand().equals(notificationBrand) &&
                    currentWallet.getWalletHasLoyaltySession()) {

                // Avoids opening a second loyalty screen over one already in front.
                if(!(LifecycleManager.get((SmartVendingApplication) context.getApplicationContext()).getmCurrentActivity() instanceof LoyaltyActivity)) {

                    Intent loyaltyIntent = new Intent(context, LoyaltyActivity.class);
                    loyaltyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK lets this start from a non-activity context.
                    context.startActivity(loyaltyIntent);
                }
            }
        }
    }

    /**
     * Opens the detail screen directly when the main page is shown or is the backgrounded current
     * screen and the type is neither general nor standard; otherwise goes through the main page.
     */
    private static void startNotificationDetailActivity(Context context, Intent intent) {

        try (Realm realm = Realm.getDefaultInstance()) {

            LifecycleManager lifecycleManager = LifecycleManager.get((SmartVendingApplication) context.getApplicationContext());

            // Skips the launch when a detail screen is already in front, so a second push does not
            // stack another copy.
            if(!(lifecycleManager.getmCurrentActivity() instanceof NewNotificationDetailActivity)) {

                Intent notificationDetailsIntent;

                //open the notification detail activity when the main page is visible (or in background as the current activity)
                //and the notification is neither general nor standard; otherwise go through the main page.
                if((lifecycleManager.isInBackground() &&
                        lifecycleManager.getmCurrentActivity() instanceof MainPageActivity ||
                        lifecycleManager.isMainPageActivityVisible()) &&
                        !NotificationManager.INSTANCE.isGeneralOrStandard(intent.getStringExtra(NOTIFICATION_TYPE))) {

                    notificationDetailsIntent = new Intent(context, NewNotificationDetailActivity.class);
                    notificationDetailsIntent.putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ));
                    notificationDetailsIntent.putExtra(NOTIFICATION_ID, intent.getStringExtra(NOTIFICATION_ID));
                    notificationDetailsIntent.putExtra(NOTIFICATION_TYPE, intent.getStringExtra(NOTIFICATION_TYPE));

                } else {

                    //in this case go to the main page activity, which redirects to the proper tab
                    notificationDetailsIntent = new Intent(context, MainPageActivity.class);
                    notificationDetailsIntent.putExtra(NOTIFICATION_ID, intent.getStringExtra(NOTIFICATION_ID));
                    notificationDetailsIntent.putExtra(NOTIFICATION_TYPE, intent.getStringExtra(NOTIFICATION_TYPE));
                    // Tells the main page to forward to the notification detail instead of showing
                    // the page alone.
                    notificationDetailsIntent.putExtra(NOTIFICATION_DETAIL_DIRECTION, true);
                    notificationDetailsIntent.putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ));
                    notificationDetailsIntent.putExtra(FROM_NOTIFICATION_RECEIVER, true);
                }

                //NEW INTENT
                notificationDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notificationDetailsIntent);
            }
        }
    }

    /**
     * Only LOYALTY_PROMO, CREDIT and EMAIL_CONFIRMED are rejected; every other type, unknown ones
     * included, returns true.
     */
    private static boolean canNavigateToMainPage(String notificationType) {

        // Java string switch: a null notificationType throws NullPointerException here, as in the
        // other switch and equals calls on the type.
        switch (notificationType) {

            case "LOYALTY_PROMO":
            case "CREDIT":
            case "EMAIL_CONFIRMED":
                return false;
        }

        return true;
    }

}
