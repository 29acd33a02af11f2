/*
 * Routes incoming push-notification broadcasts for a logged-in user to a screen or an event-bus
 * post. The choice depends on which activity the lifecycle manager reports in the foreground,
 * whether the main page is visible, and the notification type extra. With the main page visible,
 * promo and general types become bus events, while detail-bearing types open a detail screen.
 * Otherwise the code replaces the current screen with the main page, or opens the
 * confirm-user-info, loyalty or notification detail screen, routing email confirmation by the
 * logged user's registration status read from Realm. The private helpers build these launch
 * intents and start them as new tasks from the receiver's context.
 */
package com.renrafen.vending.manager.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.vending.SmartVendingApplication;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.NewNotificationEvent;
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

public class NotificationsReceiver extends BroadcastReceiver {

    public static final String TAG = "NotificationsReceiver";

    /**
     * Boolean extra key put on each intent this class builds for MainPageActivity, so that screen
     * can tell it was launched from a notification.
     */
    public static String FROM_NOTIFICATION_RECEIVER = "FROM_NOTIFICATION_RECEIVER";
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static final String NOTIFICATION_BRAND = "NOTIFICATION_BRAND";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    /**
     * Set to true only when the main page is opened in place of the detail screen, telling it to
     * go on to the notification detail.
     */
    public static final String NOTIFICATION_DETAIL_DIRECTION = "NOTIFICATION_DETAIL_DIRECTION";
    public static final String NOTIFICATION_TAB_DIRECTION = "NOTIFICATION_TAB_DIRECTION";

    /**
     * Each new instance registers itself on the event bus.
     */
    public NotificationsReceiver() {
        BusManager.getInstance().register(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Push notification received");
        // For a logged-out user the broadcast is dropped without any action.
        if (UserDAO.isUserLoggedIn()) {
            String notificationType = intent.getStringExtra(NOTIFICATION_TYPE);

            // Read once and reused for every check below; it can be null when no activity is
            // tracked, which selects the last branch group.
            Activity currentForegroundActivity = LifecycleManager.get((SmartVendingApplication) context.getApplicationContext()).getmCurrentActivity();
            //connection activity in foreground: flag the promo download for later
            if (currentForegroundActivity instanceof ConnectionActivity) {
                // Instead of routing, a flag is stored so the promo download can happen later, and
                // nothing else is done for this broadcast.
                SharedPreferenceManager.get().save("PROMO_DOWNLOAD_FROM_CONN_ACTIVITY", true);
                return;
            } else if (currentForegroundActivity instanceof ActivityFrontOfficeQP) {
                //ignore notification if payment frontoffice is open
                return;
            }

            //the MainPageActivity is visible, do actions
            if(LifecycleManager.get((SmartVendingApplication)context.getApplicationContext()).isMainPageActivityVisible()){
                // For example, a "PROMO" broadcast only posts NewPromoEvent for the visible main
                // page to react to, while "GIFT" opens a detail screen through
                // startNotificationDetailActivity.
                switch(notificationType){
                    case "PROMO":
                        BusManager.getInstance().post(new NewPromoEvent());
                        break;
                    case "LOYALTY_GENERAL":
                        startLoyaltyActivityIfPresent(context, intent.getStringExtra(NOTIFICATION_BRAND));
                        break;
                    case "EMAIL_CONFIRMED":
                        goToMainPageActivity(context, UserDAO.getUserId());
                        break;
                    case "GET_PURCHASES_LIST":
                    case "CALLFRIEND_GIFT":
                    case "CALLFRIEND_STARS":
                    case "CALLFRIEND_CREDIT":
                    case "CREDIT":
                    case "UPGRADE_APP":
                    case "GIFT":
                    case "GIFT_COLD":
                    case "GIFT_NON_FOOD":
                    case "GIFT_MIXED":
                    case "GIFT_SNACK":
                    case "MERGE_PROFILE_REQUEST":
                        startNotificationDetailActivity(context,intent);
                        break;
                    // Any type not listed above also ends here, becoming a NewNotificationEvent
                    // post.
                    case "GENERAL":
                    case "STANDARD":
                    default:
                        BusManager.getInstance().post(new NewNotificationEvent());
                        break;
                }
            }


            //the MainPageActivity is not visible
            else{


                // Some activity other than a visible main page is in the foreground.
                if (currentForegroundActivity != null) {

                    //redirect from notification for loyalty
                    if(notificationType.equals("LOYALTY_GENERAL")){
                        // Loyalty notifications are handled first, so they never reach the
                        // onboarding check or the main-page redirect below.
                        startLoyaltyActivityIfPresent(context, intent.getStringExtra(NOTIFICATION_BRAND));
                    }

                    //if the activity visible is a onboarding activity --> do nothing
                    else if (currentForegroundActivity instanceof OnboardingActivity) {
                        return;
                    }

                    //main page in foreground --> open the notification detail
                    else if (currentForegroundActivity instanceof MainPageActivity) {
                        startNotificationDetailActivity(context, intent);
                    }

                    //redirect from notification from background (if the activity is for some notification types)
                    else if (canNavigateToMainPage(notificationType)){
                        Intent intentMainPageIntent = new Intent(currentForegroundActivity, MainPageActivity.class);
                        intentMainPageIntent.putExtra(FROM_NOTIFICATION_RECEIVER, true);
                        intentMainPageIntent.putExtra(NOTIFICATION_TYPE, notificationType);
                        currentForegroundActivity.startActivity(intentMainPageIntent);
                        // Finishing the current activity removes it from the back stack, so the
                        // user does not return to it after the main page opens.
                        currentForegroundActivity.finish();
                    }

                    //email confirmed --> route by registration status
                    else if(notificationType.equals("EMAIL_CONFIRMED")){
                        // try-with-resources closes the Realm instance once the user record has
                        // been read.
                        try (Realm realm = Realm.getDefaultInstance()){

                            UserRealmEntity user = RealmManager.INSTANCE.getLoggedUser(realm);


                            if(user != null && user.getRegistrationStatus() != null){

                                // A null user, a null status or any other status value leads to no
                                // navigation at all.
                                switch (user.getRegistrationStatus()){
                                    case "USER_INFO_NOT_CONFIRMED":
                                        startOnConfirmUserInfo(context, UserDAO.getUserId());
                                        break;
                                    case "REGISTRATION_COMPLETED":
                                        goToMainPageActivity(context, UserDAO.getUserId());
                                        break;
                                }
                            }

                        }

                    }else {
                        startNotificationDetailActivity(context, intent);
                    }
                }

                //no activity in foreground
                else if(notificationType.equals("EMAIL_CONFIRMED")){
                    try (Realm realm = Realm.getDefaultInstance()){

                        UserRealmEntity user = RealmManager.INSTANCE.getLoggedUser(realm);

                        if(user != null && user.getRegistrationStatus() != null){

                            switch (user.getRegistrationStatus()){
                                case "USER_INFO_NOT_CONFIRMED":
                                    startOnConfirmUserInfo(context, UserDAO.getUserId());
                                    break;
                                case "REGISTRATION_COMPLETED":
                                    goToMainPageActivity(context, UserDAO.getUserId());
                                    break;
                            }
                        }

                    }
                }else {
                    startNotificationDetailActivity(context, intent);
                }
            }
        }
    }

    /**
     * Marks the user as being in the wallet-creation onboarding step, both in analytics and in the
     * Realm registration status, then opens onboarding for wallet "01".
     */
    private void startOnBoarding(Context context, String userId) {
        // The default "null" differs from "", so a missing key is written too; either way the
        // stored value ends up as an empty string.
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED","null").equals("")) {
            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED","");
        }
        AnalyticsManager.getInstance(context).logFirebaseOnBoardingStatus("ONBOARDING_CREATE_WALLET");
        RealmManager.INSTANCE.setUserRegistration(userId, "ONBOARDING_CREATE_WALLET");

        Intent intent = new Intent(context, OnboardingActivity.class);
        intent.putExtra("WALLET_ID","01");
        // Passes the display name of the user's wallet with brand "01", or "" when the user has no
        // such wallet.
        intent.putExtra("WALLET_BRAND", getMoreBrandInfo("01"));
        intent.putExtra("FROM_CALLFRIEND", false);
        intent.putExtra("NOT_FROM_ONBOARDING", false);
        intent.putExtra("FROM_NOTIFICATION_MULTI_WALLET", true);
        intent.putExtra("ONBOARDING_SINGLE_WALLET", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the pending email flag the same way as the other helpers, then opens the user-info
     * confirmation screen for the given user id.
     */
    private void startOnConfirmUserInfo(Context context, String userId) {
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED","null").equals("")) {
            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED","");
        }

        Intent intent = new Intent(context, ConfirmUserInfoActivity.class);
        intent.putExtra("USER_ID_KEY", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The extras tell the main page not to log in or connect automatically, that legal content is
     * accepted, that this is a first access and that it came from an EMAIL_CONFIRMED notification.
     */
    private void goToMainPageActivity(Context context, String userId){
        if (!SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED","null").equals("")) {
            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED","");
        }

        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("doAutomaticLogin", false);
        intent.putExtra("LEGAL_CONTENT_ACCEPTED", true);
        intent.putExtra("EXTRA_DO_NOT_CONNECT", true);
        intent.putExtra("FIRST_ACCESS", true);
        intent.putExtra(FROM_NOTIFICATION_RECEIVER, true);
        intent.putExtra(NotificationsReceiver.NOTIFICATION_TYPE, "EMAIL_CONFIRMED");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Scans the logged user's wallets for the given brand code; if several match, the name of the
     * last one wins, and "" is returned when none match.
     */
    private String getMoreBrandInfo(String brandCode){
        try (Realm realm = Realm.getDefaultInstance()){
            String walletBrandName ="";
            String userId = UserDAO.getLoggedUserId();
            List<WalletRealmEntity> wallets = RealmManager.INSTANCE.getWalletListByUser(realm, userId);
            for (int i =0; i<wallets.size(); i++){
                if (wallets.get(i).getWalletBrand().equals(brandCode)){
                    walletBrandName = wallets.get(i).getWalletName();
                }
            }
            return  walletBrandName;
        }

    }

    /**
     * Opens the loyalty screen only when the current wallet exists, has the notification's brand,
     * has a loyalty session, and the loyalty screen is not already in front; otherwise the
     * broadcast has no visible effect.
     */
    private void startLoyaltyActivityIfPresent(Context context, String brandCode){
        try (Realm realm = Realm.getDefaultInstance()){
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            if(wallet != null &&
                    wallet.getWalletBrand().equals(brandCode) &&
                    wallet.getWalletHasLoyaltySession() &&
                    !(LifecycleManager.get((SmartVendingApplication)context.getApplicationContext()).getmCurrentActivity() instanceof LoyaltyActivity)
            ){
                Intent intent = new Intent(context, LoyaltyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing when a notification detail screen is already in front, so repeated pushes do
     * not stack detail screens.
     */
    private void startNotificationDetailActivity(Context context, Intent intent) {
        try (Realm realm = Realm.getDefaultInstance()){
            LifecycleManager appLifeCycle = LifecycleManager.get((SmartVendingApplication) context.getApplicationContext());
            if(!(appLifeCycle.getmCurrentActivity() instanceof NewNotificationDetailActivity)){
                Intent notificationDetailActivity;

                //case applications is opened in background (on MainPageActivity)
                if(((appLifeCycle.isInBackground() && appLifeCycle.getmCurrentActivity() instanceof MainPageActivity) || appLifeCycle.isMainPageActivityVisible()) && !NotificationManager.INSTANCE.isGeneralOrStandard(intent.getStringExtra(NOTIFICATION_TYPE))){
                    notificationDetailActivity = new Intent(context, NewNotificationDetailActivity.class);
                    notificationDetailActivity.putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ));
                    notificationDetailActivity.putExtra(NOTIFICATION_ID, intent.getStringExtra(NOTIFICATION_ID));
                    notificationDetailActivity.putExtra(NOTIFICATION_TYPE, intent.getStringExtra(NOTIFICATION_TYPE));

                }

                //otherwise open the main page, directed to the notification detail
                else{
                    notificationDetailActivity = new Intent(context, MainPageActivity.class);
                    notificationDetailActivity.putExtra(NOTIFICATION_ID, intent.getStringExtra(NOTIFICATION_ID));
                    notificationDetailActivity.putExtra(NOTIFICATION_TYPE, intent.getStringExtra(NOTIFICATION_TYPE));
                    notificationDetailActivity.putExtra(NOTIFICATION_DETAIL_DIRECTION, true);
                    notificationDetailActivity.putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ));
                    notificationDetailActivity.putExtra(FROM_NOTIFICATION_RECEIVER, true);
                }
                // A new-task flag is needed because the receiver's context is not an activity.
                notificationDetailActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notificationDetailActivity);
            }
        }

    }

    /**
     * Unlisted types fall to the default and return true, just like the gift, general and standard
     * types.
     */
    private boolean canNavigateToMainPage(String notificationType) {
        switch (notificationType) {
            case "CREDIT":
            case "EMAIL_CONFIRMED":
            case "LOYALTY_PROMO":
                return false;
            case "GIFT_COLD":
            case "GIFT":
            case "GIFT_MIXED":
            case "GIFT_SNACK":
            case "GIFT_NON_FOOD":
            case "GENERAL":
            case "STANDARD":
                return true;
            default:
                return true;
        }
    }
}
