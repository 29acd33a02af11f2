/*
 * Turns incoming push data into system notifications and decides where a tap on each one leads; it
 * also registers the device's push token with the backend. handleOnNewMessageReceived pulls
 * message, type, brand and an optional id out of the data map and hands them to sendNotification.
 * Below Android S that method builds a broadcast or activity PendingIntent and posts the
 * notification itself. From S on, it delegates to handleTrampoline, which builds activity stacks
 * with TaskStackBuilder. Both paths read shared state: the foreground flag in LifecycleManager,
 * the logged user's registration status in Realm, and several SharedPreferenceManager keys.
 * initializePush should run first, so that the channel ids the builders use already exist on API
 * 26+.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.annotation.StringDef
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.RefreshNotificationEvent
import com.renrafen.vending.manager.eventbus.event.RefreshPromoEvent
import com.renrafen.vending.manager.lifecycle.LifecycleManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.manager.receiver.NotificationsReceiver
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.service.ServiceIndentificator
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.activity.LoyaltyActivity
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.SplashScreenActivity
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.schedulers.Schedulers
import io.realm.Realm.getDefaultInstance
import kotlin.annotation.AnnotationRetention

/**
 * A singleton with no mutable fields of its own: every piece of state it reads or writes lives in
 * shared preferences, Realm, LifecycleManager or the notification system.
 */
object PushNotificationManager {

    private val TAG = "PushNotificationManager"

    /**
     * Keys of the push data map that handleOnNewMessageReceived reads; type, message and brand
     * must all be present, while the notification id is optional.
     */
    const val PUSH_TYPE_KEY = "type"
    const val PUSH_MESSAGE_KEY = "message"
    const val PUSH_BRAND_KEY = "brand"
    const val PUSH_NOTIFICATION_ID = "notificationId"

    /**
     * Push type values; several of them also serve as notification channel ids, directly or
     * through channelIdFor.
     */
    const val GENERAL = "GENERAL"
    const val STANDARD = "STANDARD"
    const val GIFT = "GIFT"
    const val CREDIT = "CREDIT"
    const val PROMO = "PROMO"

    /**
     * Further push types; channelIdFor decides which channel each one is posted on.
     */
    const val OTP = "OTP"
    const val ONLINE_RECHARGE = "ONLINE_RECHARGE"
    const val GIFT_SNACK = "GIFT_SNACK"
    const val GIFT_MIXED = "GIFT_MIXED"
    const val GIFT_COLD = "GIFT_COLD"
    const val GIFT_NON_FOOD = "GIFT_NON_FOOD"
    const val GET_PURCHASES_LIST = "GET_PURCHASES_LIST"
    const val SOCIAL_GIFT = "SOCIAL_GIFT"
    const val LOYALTY_GENERAL = "LOYALTY_GENERAL"
    const val LOYALTY_PROMO = "LOYALTY_PROMO"
    const val LOYALTY_STARS = "LOYALTY_STARS"
    const val COFFEE_FRIEND_GIFT = "COFFEE_FRIEND_GIFT"
    const val CLUB_EVENT = "CLUB_EVENT"
    const val SELECT_CLUB = "SELECT_CLUB"
    const val CALLFRIEND_STARS = "CALLFRIEND_STARS"
    const val CALLFRIEND_CREDIT = "CALLFRIEND_CREDIT"
    const val CALLFRIEND_GIFT = "CALLFRIEND_GIFT"
    const val POPUP_HTML = "POPUP_HTML"
    const val GIFT_RECYCLE = "GIFT_RECYCLE"
    const val UPGRADE_APP = "UPGRADE_APP"
    const val EMAIL_CONFIRMED = "EMAIL_CONFIRMED"
    const val MERGE_PROFILE_REQUEST = "MERGE_PROFILE_REQUEST"

    /**
     * SOURCE retention means lint alone checks values against this list; at runtime any String
     * still passes.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(GENERAL, STANDARD, GIFT, CREDIT, PROMO, OTP, ONLINE_RECHARGE, SOCIAL_GIFT,
        GIFT_SNACK, GIFT_MIXED, GIFT_COLD, GIFT_NON_FOOD,
        LOYALTY_GENERAL, LOYALTY_PROMO, LOYALTY_STARS, GIFT_RECYCLE, COFFEE_FRIEND_GIFT,
        CLUB_EVENT, SELECT_CLUB, CALLFRIEND_CREDIT, CALLFRIEND_GIFT, POPUP_HTML,
        CALLFRIEND_STARS, GET_PURCHASES_LIST, UPGRADE_APP, EMAIL_CONFIRMED, MERGE_PROFILE_REQUEST)

    /**
     * Lint checks that a String annotated with this is one of the constants listed above.
     */
    annotation class NotificationType

    /**
     * On API 26+ this creates the notification channels. Android accepts a repeated create with
     * the same id and leaves the existing channel's sound and importance as they are, so calling
     * this again is harmless.
     */
    fun initializePush(context: Context, installedService: CoreService?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            initNotificationChannels(context)
        }

        installedService?.let {
            when (it) {
                CoreService.HMS, CoreService.GMS -> {
                }
                else -> {}
            }
        }
    }


    /**
     * Reuses the token cached under TOKEN when one exists; otherwise it asks the installed push
     * service for a token and sends it once the asynchronous result arrives.
     */
    fun sendPushTokenToServer(context: Context) {
        // Try to get previous stored token
        var pushToken = SharedPreferenceManager.get().getString("TOKEN", "")

        // The default "" stands for "no token stored yet", so a saved empty token also triggers a
        // fresh fetch.
        if (pushToken.isEmpty()) {
            // Load token from server if not present locally
            val installedService = ServiceIndentificator.checkInstalledService(context)

            // Only the GMS branch fetches a token here; any other detected service leaves the
            // method without sending anything.
            when (installedService) {
                CoreService.HMS ->  {
                }
                CoreService.GMS -> {
                    // The Task completes later, so this method returns before the token is saved
                    // or sent.
                    FirebaseMessaging.getInstance().token.addOnSuccessListener { token: String? ->
                        if (!token.isNullOrEmpty()) {
                            // The token is saved before it is sent, so a later call reuses it even
                            // if this upload fails.
                            saveToken(token)
                            sendToken(context, token)
                        }
                    }.addOnFailureListener {
                        // Nothing is saved on failure, so the next call tries the fetch again.
                        it.printStackTrace()
                        CrashlyticsManager.reportException(it)
                    }
                }
                else -> {}
            }
        }else {
            // A cached token is sent again on every call; this branch never fetches a new one.
            sendToken(context, pushToken)
        }
    }


    /**
     * Overwrites TOKEN; once this holds a non-empty value, sendPushTokenToServer stops fetching
     * and only resends it.
     */
    fun saveToken(token: String) {
        // Add the new token to local storage
        SharedPreferenceManager.get().save("TOKEN", token)
    }


    /**
     * 'A' for FCM or 'H' for HMS
     *
     * @param pushToken the new token
     */
    private fun sendToken(context: Context, pushToken: String) {

        // The service is checked again here instead of being passed in, so the server receives the
        // type detected at send time.
        val installedService = ServiceIndentificator.checkInstalledService(context)

        // GMS maps to "A" and HMS to "H"; any other result sends an empty service type.
        val serviceType = when(installedService) {
            CoreService.GMS -> "A"
            CoreService.HMS -> "H"
            else -> ""
        }

        // With no logged user id, nothing is sent. The token stays stored, so a later
        // sendPushTokenToServer call sends it.
        UserDAO.getLoggedUserId()?.let {

            // The request runs on the io scheduler. Success and failure are only logged: there is
            // no retry and no state change.
            SmartVendingClient.setPushToken(context, it, pushToken, serviceType)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { Log.d(TAG,"Push token sent correctly") },
                    { t -> Log.w(TAG,"Error sending push token to server").also { t.printStackTrace() } }
                )
        }
    }


    /**
     * Creates one channel with high importance, lights, badge and either the bundled gift sound or
     * the system notification sound.
     */
    private fun createNotificationChannel(context: Context,
                                          channelId: String,
                                          channelName: String,
                                          customSound: Boolean) {
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager

        val soundUri: Uri

        if (customSound) {
            val pkg: String = context.resources.getResourcePackageName(R.raw.gift_notification)
            soundUri =  Uri.parse("android.resource://$pkg/${R.raw.gift_notification}")
        }else{
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        // IMPORTANCE_HIGH lets notifications on this channel make a sound and show as heads-up.
        var notificationChannel = NotificationChannel(channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH)
        // Configure the notification channel.
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        notificationChannel.setShowBadge(true)
        // Once the channel exists on a device, Android ignores a later change of sound or
        // importance for the same id. Editing these values therefore only affects fresh installs
        // or new channel ids.
        notificationChannel.setSound(soundUri, null)
        notificationManager.createNotificationChannel(notificationChannel)

    }

    @RequiresApi(android.os.Build.VERSION_CODES.O)
    private fun initNotificationChannels(context: Context) {

        createNotificationChannel(context, GENERAL,
            context.getString(R.string.notification_channel_general), false)

        createNotificationChannel(context, GIFT,
            context.getString(R.string.notification_channel_gift), true)

        createNotificationChannel(context, PROMO,
            context.getString(R.string.notification_channel_promo), false)

        createNotificationChannel(context, ONLINE_RECHARGE,
            context.getString(R.string.notification_channel_online_recharge), false)

        createNotificationChannel(context, CREDIT,
            context.getString(R.string.notification_channel_credit), true)

        createNotificationChannel(context, SOCIAL_GIFT,
            context.getString(R.string.notification_channel_social_gift), true)

        createNotificationChannel(context, LOYALTY_GENERAL,
            context.getString(R.string.notification_channel_loyalty_general), false)

        createNotificationChannel(context, CALLFRIEND_STARS,
            context.getString(R.string.notification_channel_callfriend_stars), false)

        createNotificationChannel(context, EMAIL_CONFIRMED,
            context.getString(R.string.notification_channel_email_confirm), false)

        // GET_PURCHASES_LIST, GIFT_RECYCLE and UPGRADE_APP are separate channels that share one
        // display name.
        createNotificationChannel(context, GET_PURCHASES_LIST,
            context.getString(R.string.micro_market_products_title), false)

        createNotificationChannel(context, GIFT_RECYCLE,
            context.getString(R.string.micro_market_products_title), false)

        createNotificationChannel(context, UPGRADE_APP,
            context.getString(R.string.micro_market_products_title), false)

        createNotificationChannel(context, MERGE_PROFILE_REQUEST,
            context.getString(R.string.nfc_bind_card_push_notification_title), false)

    }

    @RequiresApi(android.os.Build.VERSION_CODES.O)
    private fun handleTrampoline(
        context: Context,
        type: String,
        brand: String,
        notificationId: String?,
        message: String,
        from: String?
    ) {
        // Set to true on every call. Only the confirm-user-info and splash branches below reset it
        // to false.
        SharedPreferenceManager.get().save("NOTIFICATION_TRAMPOLINE_WORK_AROUND", true)
        // Three possible tap targets are prepared up front; at most one of them ends up in
        // pendingIntent.
        val goToMainPageActivityIntent = Intent(context.applicationContext, MainPageActivity::class.java)
        val goToConfirmUserInfoActivityIntent = Intent(context.applicationContext, ConfirmUserInfoActivity::class.java)
        val goToSplashScreenActivityIntent = Intent(context.applicationContext, SplashScreenActivity::class.java)
        // Stays null when no branch sets it: no logged user, a null status in the background, or
        // in the foreground any status except REGISTRATION_COMPLETED, or an EMAIL_CONFIRMED push.
        // The notification is then posted without a tap action.
        var pendingIntent: PendingIntent? = null
        // Each notification's tap has its own PendingIntent (request code: its notification id), so that
        // FLAG_UPDATE_CURRENT does not give an older notification the extras of the newest push.
        val requestCode = notificationId?.toIntOrNull() ?: 0
        // The request code is the numeric id, so "42" gives 42. A null or non-numeric id such as
        // "abc" falls back to 0, and all such pushes share the PendingIntent for code 0.
        goToMainPageActivityIntent.putExtra("NOTIFICATION_TYPE", type)
        goToMainPageActivityIntent.putExtra("NOTIFICATION_BRAND", brand)
        // NOTIFICATION_ID is added only when the push carried an id.
        if (notificationId != null) {
            goToMainPageActivityIntent.putExtra("NOTIFICATION_ID", notificationId)
        }

        // App in the foreground: bump the unread counter, refresh visible lists, and possibly
        // navigate immediately.
        if (!LifecycleManager.get(context.applicationContext as SmartVendingApplication).isInBackground) {
            handleNotificationType(type)
            // Refresh events are posted only when a user is logged in and the main page is
            // visible. They go out on the current activity's UI thread.
            if (UserDAO.isUserLoggedIn() && LifecycleManager.get(context.applicationContext as SmartVendingApplication)
                    .isMainPageActivityVisible()
            ) {
                if (type == PROMO) {
                    LifecycleManager.get(context.applicationContext as SmartVendingApplication).getmCurrentActivity().runOnUiThread { BusManager.getInstance().post(RefreshPromoEvent(brand)) }
                } else {
                    LifecycleManager.get(context.applicationContext as SmartVendingApplication).getmCurrentActivity().runOnUiThread { BusManager.getInstance().post(RefreshNotificationEvent()) }
                }
            }
            // use closes this Realm instance when the block ends, so it must not escape the
            // lambda.
            getDefaultInstance().use { realm ->
                val loggedUser = RealmManager.getLoggedUser(realm)
                if (loggedUser != null) {
                    // For a user whose info is not yet confirmed, only an EMAIL_CONFIRMED push
                    // acts: it starts onboarding right away unless the context is already
                    // OnboardingActivity. Every other type gets no tap intent.
                    if (loggedUser.registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                        if (type == EMAIL_CONFIRMED) {
                            if (context !is OnboardingActivity) {
                                val userId = UserDAO.getUserId()
                                startOnBoarding(context, userId)
                            }
                        }
                    } else if (loggedUser.registrationStatus == "REGISTRATION_COMPLETED") {
                        // A completed registration with EMAIL_CONFIRMED opens the main page at
                        // once and leaves no tap intent; any other type gets a tap that opens the
                        // main page over its parent stack.
                        if (type == EMAIL_CONFIRMED) {
                            goToMainPageActivity(context)
                        } else {
                            val stackBuilder = TaskStackBuilder.create(context)
                            stackBuilder.addNextIntentWithParentStack(goToMainPageActivityIntent)
                            // From Android S on, a PendingIntent must declare its mutability,
                            // hence FLAG_IMMUTABLE together with FLAG_UPDATE_CURRENT.
                            pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        }
                    }
                }
            }
        } else {
            // App in the background: nothing opens now, and only the tap target is chosen.
            if (type == EMAIL_CONFIRMED) {
                getDefaultInstance().use { realm ->
                    val loggedUser = RealmManager.getLoggedUser(realm)
                    // A missing user or a null status leaves pendingIntent null.
                    if (loggedUser != null && loggedUser.registrationStatus != null) {
                        val registrationStatus = loggedUser.registrationStatus
                        if (registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                            // Resets the flag and clears the USER_EMAIL_NOT_CONFIRMED marker
                            // before the tap leads to the confirm-user-info screen.
                            SharedPreferenceManager.get().save("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false)
                            // The default "null" makes a missing key count as non-empty, so in
                            // that case "" is written as well; in every case the key ends up "".
                            if (SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "null") != "") {
                                SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "")
                            }
                            val stackBuilder = TaskStackBuilder.create(context)
                            goToConfirmUserInfoActivityIntent.putExtra("USER_ID_KEY", loggedUser.userId)
                            // FLAG_ACTIVITY_NEW_TASK makes the confirm screen start in its own
                            // task when tapped from outside the app.
                            goToConfirmUserInfoActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            stackBuilder.addNextIntentWithParentStack(goToConfirmUserInfoActivityIntent)
                            pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        } else if (registrationStatus == "REGISTRATION_COMPLETED") {
                            val stackBuilder = TaskStackBuilder.create(context)
                            stackBuilder.addNextIntentWithParentStack(goToMainPageActivityIntent)
                            pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        }
                    }
                }
            } else {
                // Background, non-email types: a completed registration taps into the main page;
                // any other status resets the flag and taps into the splash screen.
                getDefaultInstance().use { realm ->
                    val loggedUser = RealmManager.getLoggedUser(realm)
                    if (loggedUser != null && loggedUser.registrationStatus != null) {
                        if (loggedUser.registrationStatus == "REGISTRATION_COMPLETED") {
                            val stackBuilder = TaskStackBuilder.create(context)
                            stackBuilder.addNextIntentWithParentStack(goToMainPageActivityIntent)
                            pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        } else {
                            SharedPreferenceManager.get().save("NOTIFICATION_TRAMPOLINE_WORK_AROUND", false)
                            val stackBuilder = TaskStackBuilder.create(context)
                            stackBuilder.addNextIntentWithParentStack(goToSplashScreenActivityIntent)
                            pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                        }
                    }
                }
            }
        }
        // Uses the five-argument overload, which accepts a null PendingIntent and picks the sound
        // from type and from.
        submitNotification(message, type, from, pendingIntent, context)
    }

    /**
     * Opens LoyaltyActivity only when the current wallet matches brand and has a loyalty session,
     * and only if that activity is not already the current one.
     */
    private fun startLoyaltyActivityIfPresent(context: Context, brand: String) {

        // Check if user has an active loyalty session and a waiting push
        getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            if (wallet != null && wallet.walletBrand == brand) {
                if ((wallet.walletHasLoyaltySession)) {

                    // Do not restart Loyalty if thi app is already active
                    val lifecycleManager = LifecycleManager
                        .get(context.applicationContext as SmartVendingApplication)

                    // Comparing with the current activity avoids stacking a second LoyaltyActivity
                    // on top of itself.
                    if (lifecycleManager.getmCurrentActivity() !is LoyaltyActivity) {
                        val intent = Intent(context, LoyaltyActivity::class.java)
                        // NEW_TASK is needed because context may not be an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Opens a notification's detail either directly or through the main page, and does nothing
     * when the detail screen is already the current activity.
     */
    private fun startNotificationDetailActivity(context: Context, intent: Intent) {
        getDefaultInstance().use { realm ->

            // Do not restart notification detail if this app is already active
            val lifecycleManager = LifecycleManager
                .get(context.applicationContext as SmartVendingApplication)

            if (lifecycleManager.getmCurrentActivity() !is NewNotificationDetailActivity) {

                // The detail screen opens directly when the main page is visible, or when the app
                // is in the background with the main page current, and the type is neither GENERAL
                // nor STANDARD. Otherwise the main page opens with NOTIFICATION_DETAIL_DIRECTION.
                // The intent must carry NOTIFICATION_TYPE, because !! throws if it is missing.
                val activityIntent =
                    if ((((lifecycleManager.isInBackground && lifecycleManager.getmCurrentActivity() is MainPageActivity) || lifecycleManager.isMainPageActivityVisible()) &&
                                !com.renrafen.vending.ui.notificationDetail.utils.NotificationManager.isGeneralOrStandard(intent.getStringExtra("NOTIFICATION_TYPE")!!))){
                        Intent(context, NewNotificationDetailActivity::class.java).apply {
                            putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ))
                            putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"))
                            putExtra("NOTIFICATION_TYPE", intent.getStringExtra("NOTIFICATION_TYPE"))
                        }

                    } else {
                        Intent(context, MainPageActivity::class.java).apply {
                            putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"))
                            putExtra("NOTIFICATION_TYPE", intent.getStringExtra("NOTIFICATION_TYPE"))
                            putExtra("NOTIFICATION_DETAIL_DIRECTION", true)
                            putExtra(NotificationsFragment.NOTIFICATION_OBJ, intent.getSerializableExtra(NotificationsFragment.NOTIFICATION_OBJ))
                            putExtra(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER, true)
                        }

                    }
                // NEW_TASK lets startActivity work from a non-activity context such as a receiver
                // or the application.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(activityIntent)
            }
        }
    }

    /**
     * Opens the main page with the extras of a first, non-auto-login access marked as coming from
     * an EMAIL_CONFIRMED push.
     */
    private fun goToMainPageActivity(context: Context) {

        val goToMainPageActivityIntent = Intent(context, MainPageActivity::class.java)
        goToMainPageActivityIntent.putExtra("doAutomaticLogin", false)
        goToMainPageActivityIntent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
        goToMainPageActivityIntent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        goToMainPageActivityIntent.putExtra("FIRST_ACCESS", true)
        goToMainPageActivityIntent.putExtra(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER, true)
        goToMainPageActivityIntent.putExtra("NOTIFICATION_TYPE", EMAIL_CONFIRMED)
        goToMainPageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(goToMainPageActivityIntent)
    }


    /**
     * Builds the same intent as the single-argument overload, but first clears the
     * USER_EMAIL_NOT_CONFIRMED marker.
     */
    private fun goToMainPageActivity(context: Context, userId: String) {
        if (SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "null") != "") {
            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "")
        }

        val goToMainPageActivityIntent = Intent(context, MainPageActivity::class.java)
        goToMainPageActivityIntent.putExtra("doAutomaticLogin", false)
        goToMainPageActivityIntent.putExtra("LEGAL_CONTENT_ACCEPTED", true)
        goToMainPageActivityIntent.putExtra("EXTRA_DO_NOT_CONNECT", true)
        goToMainPageActivityIntent.putExtra("FIRST_ACCESS", true)
        goToMainPageActivityIntent.putExtra(NotificationsReceiver.FROM_NOTIFICATION_RECEIVER, true)
        goToMainPageActivityIntent.putExtra("NOTIFICATION_TYPE", EMAIL_CONFIRMED)
        goToMainPageActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(goToMainPageActivityIntent)
    }

    /**
     * Moves the user into wallet onboarding: clears the pending-email marker, logs the status,
     * stores ONBOARDING_CREATE_WALLET as the registration status, then launches OnboardingActivity
     * for wallet "01".
     */
    private fun startOnBoarding(context: Context, userId: String) {
        val userEmailNotConfirmed = SharedPreferenceManager.get().getString("USER_EMAIL_NOT_CONFIRMED", "")
        if (!userEmailNotConfirmed.isNullOrEmpty()){
            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "")
        }

        AnalyticsManager.getInstance(context).logFirebaseOnBoardingStatus("ONBOARDING_CREATE_WALLET")
        // The status is written before the activity starts, so onboarding already finds the new
        // status.
        RealmManager.setUserRegistration(userId, "ONBOARDING_CREATE_WALLET")
        val intent = Intent(context, OnboardingActivity::class.java)
        intent.putExtra("WALLET_ID", "01")
        // The brand name can be null when the user has no wallet with brand "01".
        intent.putExtra("WALLET_BRAND",  getMoreBrandInfo("01"))
        intent.putExtra("FROM_CALLFRIEND", false)
        intent.putExtra("NOT_FROM_ONBOARDING", false)
        intent.putExtra("ONBOARDING_SINGLE_WALLET", true)
        intent.putExtra("FROM_NOTIFICATION_SINGLE_WALLET", true)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    /**
     * Returns the name of the logged user's wallet whose brand equals brandBrandId, or null when
     * none matches.
     */
    private fun getMoreBrandInfo(brandBrandId: String): String? {
        var brand: String? = null
        getDefaultInstance().use { realm ->
            val walletListByUser = RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())
            // The loop does not stop at a match, so with duplicates the last matching wallet's
            // name wins.
            for (wallet in walletListByUser) {
                if ((wallet.walletBrand == brandBrandId)) {
                    brand = wallet.walletName
                }
            }
        }
        return brand
    }


    /**
     * Builds and posts the notification. On API 26+ the channel's sound overrides setSound, so the
     * sound chosen here matters only below O.
     */
    private fun submitNotification(message: String, type: String, from: String?, pendingIntent: PendingIntent?, context: Context){
        val defaultSoundUri: Uri

        // The gift sound applies only to CREDIT, ONLINE_RECHARGE or SOCIAL_GIFT with a non-empty
        // sender. For example, CREDIT from null gets the default sound.
        if((type == CREDIT || type == ONLINE_RECHARGE || type == SOCIAL_GIFT) && !(from.isNullOrEmpty())){

            val pkg: String = context.resources.getResourcePackageName(R.raw.gift_notification)
            defaultSoundUri =  Uri.parse("android.resource://$pkg/${R.raw.gift_notification}")
        }else{
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        val builder: NotificationCompat.Builder
        // The two builders differ only in setContentIntent; with a null intent, tapping only
        // dismisses the notification through auto-cancel.
        if (pendingIntent != null) {

            builder = NotificationCompat.Builder(context, channelIdFor(type))

                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        }else{

            builder = NotificationCompat.Builder(context, channelIdFor(type))
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setSound(defaultSoundUri)

        }


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is the current time truncated to Int, so each post gets a new id and stacks
        // instead of replacing. Two posts in the same millisecond share an id, and the second
        // replaces the first.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * Below Android S, it builds the tap action and posts the notification here; from S on,
     * handleTrampoline takes over.
     */
    private fun sendNotification(message: String, type: String, from: String?, brand: String, notificationId: String?, context: Context) {
        val notificationIntent: Intent
        var pendingIntent: PendingIntent? = null
        // Type and id together make the request code, so for example "GIFT:7" and "GIFT:8" get
        // separate PendingIntents. A missing id gives the string "GIFT:null", which every id-less
        // GIFT push shares.
        val requestCode = "$type:$notificationId".hashCode()
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
             // The splash screen is the tap target for types that are not routed through the
             // receiver.
             notificationIntent = Intent(context, SplashScreenActivity::class.java)
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

             // The broadcast carries the push type, brand and optional id to
             // NotificationsReceiver.
             var receiverIntent = Intent(context.applicationContext, NotificationsReceiver::class.java)
            receiverIntent.putExtra("NOTIFICATION_TYPE", type)
            receiverIntent.putExtra("NOTIFICATION_BRAND", brand)
            notificationId?.let {
                receiverIntent.putExtra("NOTIFICATION_ID", it)
            }
            receiverIntent.action =
                context.applicationContext.getString(R.string.notification_received_action)

            // Foreground only: an EMAIL_CONFIRMED push navigates at once, using the same status
            // rules as handleTrampoline.
            if (!LifecycleManager.get(context.applicationContext as SmartVendingApplication)
                    .isInBackground
            ) {
                getDefaultInstance().use { realm ->
                    val loggedUser = RealmManager.getLoggedUser(realm)
                    if (loggedUser != null) {
                        if (loggedUser.registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                            if (type == EMAIL_CONFIRMED) {
                                if (context !is OnboardingActivity) {
                                    val userId = UserDAO.getUserId()
                                    startOnBoarding(context, userId)
                                }
                            }
                        } else if (loggedUser.registrationStatus == "REGISTRATION_COMPLETED") {
                            if (type == EMAIL_CONFIRMED) {
                                goToMainPageActivity(context)
                            }
                        }
                    }
                }
            }

            // In the foreground every tap goes through the receiver broadcast, whatever the type.
            if (!LifecycleManager.get(context.applicationContext as SmartVendingApplication)
                    .isInBackground
            ) {
                handleNotificationType(type)
                if (UserDAO.isUserLoggedIn() && LifecycleManager.get(context.applicationContext as SmartVendingApplication)
                        .isMainPageActivityVisible()
                ) {
                    if (type == PROMO) {
                        LifecycleManager.get(context.applicationContext as SmartVendingApplication).getmCurrentActivity().runOnUiThread { BusManager.getInstance().post(RefreshPromoEvent(brand)) }
                    } else {
                        LifecycleManager.get(context.applicationContext as SmartVendingApplication).getmCurrentActivity().runOnUiThread { BusManager.getInstance().post(RefreshNotificationEvent()) }
                    }
                }
                // The request code comes from the push type and id, so each push keeps its own
                // broadcast PendingIntent and extras.
                pendingIntent = PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    receiverIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_MUTABLE
                )
            } else {
                // In the background the push details are also written to preferences, and PROMO
                // additionally stores its brand.
                if (type == PROMO) {
                    SharedPreferenceManager.with(context).save("PROMO_BRAND_APP_BG_OR_CLOSED", brand)
                }
                SharedPreferenceManager.with(context).save("pushNotification", true)
                SharedPreferenceManager.with(context).save("NOTIFICATION_TYPE", type)
                notificationId?.let {
                    SharedPreferenceManager.with(context).save("NOTIFICATION_ID", it)
                }

                PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_MUTABLE
                )

                // Listed types tap through the receiver; any other type, such as PROMO or
                // LOYALTY_STARS, opens the splash screen. This code runs only below S, so the flag
                // expression always yields FLAG_ONE_SHOT.
                pendingIntent =
                    if (type == EMAIL_CONFIRMED || type == UPGRADE_APP || type == GET_PURCHASES_LIST || type == ONLINE_RECHARGE || isCredit(
                            type
                        ) || isGift(type) || isGeneralOrStandard(type) || type == CALLFRIEND_STARS || type == CALLFRIEND_GIFT || type == CALLFRIEND_CREDIT || type == MERGE_PROFILE_REQUEST
                    ) {
                        PendingIntent.getBroadcast(
                            context,
                            requestCode,
                            receiverIntent,
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_MUTABLE
                        )
                    } else {
                        PendingIntent.getActivity(
                            context,
                            requestCode,
                            notificationIntent,
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_MUTABLE
                        )
                    }
            }

            // Both branches above assign pendingIntent, so the !! below cannot throw. On API 26+
            // the channel overload is used, and from is not consulted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                submitNotification(message, type, pendingIntent!!, context)
            } else {
                submitNotification(message, type, from, pendingIntent!!, context)
            }
        }else{
            // On Android S and later the tap must open an activity directly.
            handleTrampoline(context, type, brand, notificationId, message, from)

        }
    }


    @RequiresApi(android.os.Build.VERSION_CODES.O)
    private fun submitNotification(message: String, type: String, pendingIntent: PendingIntent, context: Context){
        // The channel id is the push type, or the created channel that channelIdFor maps it to.
        // On API 26+ the sound and importance come from the channel, not from this builder.
        val builder = NotificationCompat.Builder(context, channelIdFor(type))
            .setSmallIcon(R.mipmap.ic_push)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setChannelId(channelIdFor(type))
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }


    /**
     * Notifications come only from pushes with message, type and brand. A push missing any of them
     * is logged and dropped; a missing notificationId is allowed.
     */
    fun handleOnNewMessageReceived(from: String?, data: Map<String, String>, context: Context) {

        // Collect json data from
        // {
        //    "type": "GENERAL",
        //    message": "Testo messaggio push",
        //    "brand": "00"
        // }
        val message: String? = data[PUSH_MESSAGE_KEY]
        val type: String? = data[PUSH_TYPE_KEY]
        val brand: String? = data[PUSH_BRAND_KEY]
        val notificationId: String? = data[PUSH_NOTIFICATION_ID]

        Log.d(TAG, "Push message received -> from: $from, message: $message, type: $type, brand: $brand")

        // The two calls differ only in passing the id or null.
        if (message != null && type != null && brand != null && notificationId != null) {

            sendNotification(message, type, from, brand, notificationId, context)

        }else if (message != null && type != null && brand != null) {
            sendNotification(message, type, from, brand, null, context)

        }
    }


    /**
     * Increments the user's new-notification counter for every type except the three listed.
     */
    private fun handleNotificationType(type: String) {
        when (type) {
            // These types don't increase the new notifications counter
            PROMO, EMAIL_CONFIRMED, LOYALTY_GENERAL -> {
            }
            else -> UserDAO.addOneNewNotificationNum()
        }
    }

    /**
     * Used to pick the receiver route in sendNotification; STANDARD also shares the GENERAL
     * channel through channelIdFor.
     */
    fun isGeneralOrStandard(type: String): Boolean {
        return type == GENERAL ||
                type == STANDARD
    }


    /**
     * Both credit types post on the CREDIT channel and tap through the receiver.
     */
    fun isCredit(type: String): Boolean {
        return type == CREDIT ||
                type == CALLFRIEND_CREDIT
    }

    /**
     * Identifies the gift types; all of them except SOCIAL_GIFT post on the GIFT channel.
     */
    fun isGift(type: String): Boolean {
        return when (type) {
            GIFT,
            SOCIAL_GIFT,
            COFFEE_FRIEND_GIFT,
            GIFT_SNACK,
            GIFT_MIXED,
            GIFT_COLD,
            GIFT_NON_FOOD,
            CALLFRIEND_GIFT -> {
                true
            }
            else -> false
        }
    }

    /**
     * Maps a push type to its channel id: STANDARD→GENERAL, CALLFRIEND_CREDIT→CREDIT, GIFT_SNACK
     * or CALLFRIEND_GIFT→GIFT, while PROMO stays PROMO.
     */
    private fun channelIdFor(type: String): String = when {
        type == STANDARD -> GENERAL
        type == CALLFRIEND_CREDIT -> CREDIT
        // SOCIAL_GIFT is excluded because it has its own channel with the gift sound.
        type != SOCIAL_GIFT && isGift(type) -> GIFT
        else -> type
    }
}
