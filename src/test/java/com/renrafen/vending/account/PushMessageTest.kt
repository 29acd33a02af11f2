/*
 * Each test gets a user to the point where pushes matter, either stored directly or signed up
 * through the login screens, and then calls the messaging service's onMessageReceived with a
 * RemoteMessage built from a Bundle, the shape Firebase hands to the service. The assertions read
 * the posted notifications from Robolectric's NotificationManager shadow, fire a notification's
 * content intent and follow the activity it starts. The pushes carry ids the test server issued,
 * so a tap points at a real server notification and its status can be checked afterwards. The
 * e-mail test shows that a push can move the app to another screen without any tap.
 */
package com.renrafen.vending.account

import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.activity.CourtesyEmailFragment
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.fragment.ConfirmUserInfoFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import notification.SmartVendingMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Push messages: the messaging service gets a message as Firebase hands it over, the app shows a notification,
// and a tap on it opens the screen of its type (an older notification's its own, after a newer push).
@RunWith(AndroidJUnit4::class)
class PushMessageTest {

    /**
     * Runs before every test, so the Backend calls and the app's requests have a server to reach.
     */
    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun generalPushShowsANotificationAndItsTapOpensTheNotificationsTab() {
        // The returned phone keys every Backend call below.
        val phone = AppRun.storedUser("+393331200101")
        val top = AppRun.start()
        AppRun.networkAvailable()
        // The pushes arrive only once the home tab is visible, so the service runs against an app
        // already on its main page.
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        // The server issues both ids, and the pushes below must carry them so that each tap
        // resolves to a notification the server knows.
        val id = Backend.sendNotification(phone, "GENERAL", "News", "The machines on floor 2 have new snacks")
        val credit = Backend.sendGrantNotification(phone, "CREDIT", "01", 1.0, 0, "Credit", "From your office")

        val service = Robolectric.setupService(SmartVendingMessagingService::class.java)
        // Every data value goes in as a string, so notificationId is converted with toString
        // before it is put in the Bundle.
        fun push(type: String, notificationId: Int, message: String) = service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", type)
            putString("message", message)
            putString("brand", "01")
            putString("notificationId", notificationId.toString())
        }))
        push("GENERAL", id, "The machines on floor 2 have new snacks")
        // a credit push comes a second later: the older notification's tap still opens its own screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        push("CREDIT", credit, "You received credit")
        // Gives both pushes half a second to post their notifications, with no condition to wait
        // for.
        AppRun.settle(500)

        val manager = AppRun.app.getSystemService(NotificationManager::class.java)
        // The assertion compares the texts as sets, so it does not depend on the order the shadow
        // lists the notifications in.
        val texts = shadowOf(manager).allNotifications.map { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString() }
        assertEquals(setOf("The machines on floor 2 have new snacks", "You received credit"), texts.toSet())
        // The notification is picked by its text, not by its position, for the same reason.
        val shown = shadowOf(manager).allNotifications.first {
            it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString() == "The machines on floor 2 have new snacks" }
        assertNotNull(shown.contentIntent)

        // send() fires the PendingIntent the way a tap would, and follow returns the activity it
        // started on top of top.
        shown.contentIntent.send()
        val opened = AppRun.follow(top)
        assertTrue(opened is MainPageActivity)
        // The tap must land on the notifications tab inside MainPageActivity, not just on the main
        // page.
        assertTrue(AppRun.settle { AppRun.visibleFragments(opened).any { it is NotificationsFragment } })
        // the list was seen: the server moves the new notification on
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) != "NEW" })
    }

    @Test
    fun aStandardPushIsShownOnAChannelTheAppCreated() {
        AppRun.storedUser("+393331200102")
        val top = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        // No notificationId here, so the check covers a push that names no server notification.
        Robolectric.setupService(SmartVendingMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", "STANDARD")
            putString("message", "The machines on floor 3 have new drinks")
            putString("brand", "01")
        }))
        AppRun.settle(300)

        // Android shows a notification only on a channel that the app has created
        val manager = AppRun.app.getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted, and getNotificationChannel
        // returns null for a channel id the app never created.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).allNotifications.single().channelId))
    }

    @Test
    fun emailConfirmedPushWhileTheUserWaitsForTheMailOpensTheOnboarding() {
        // The +1 prefix plus the local part from usNumber gives the full number that smsPin and
        // confirmEmail are keyed on.
        val phone = "+1" + LoginScreens.usNumber(701)
        var top = AppRun.start()
        LoginScreens.online()
        // signUp goes through the phone screens and returns the screen that asks for the SMS pin.
        val pinScreen = LoginScreens.signUp(top, LoginScreens.usNumber(701))
        LoginScreens.type(pinScreen, R.id.pin_edt, LoginScreens.smsPin(phone))
        LoginScreens.click(pinScreen, R.id.confirm_btn)
        // Confirming the right pin moves the app to ConfirmUserInfoActivity, which follow picks
        // up.
        top = AppRun.follow(top)
        assertTrue(top is ConfirmUserInfoActivity)
        val form = LoginScreens.shown<ConfirmUserInfoFragment>(top)
        LoginScreens.type(form, R.id.name_edt, "Ada")
        LoginScreens.type(form, R.id.surname_edit, "Rossi")
        LoginScreens.type(form, R.id.email_edt, "ada.push@mail.test")
        // Confirming the form sends name, surname and e-mail, and the courtesy screen then waits
        // for the address to be confirmed.
        LoginScreens.click(form, R.id.confirm_btn)
        LoginScreens.shown<CourtesyEmailFragment>(top)
        // the screen has asked the server once whether the address is confirmed (not yet)
        assertTrue(AppRun.networkIdle())

        // the user opens the mail's link elsewhere; the server confirms the address and pushes EMAIL_CONFIRMED
        Backend.confirmEmail(phone, "ada.push@mail.test")
        // The push comes after confirmEmail, so whatever the app asks the server when it reacts
        // finds the address already confirmed.
        Robolectric.setupService(SmartVendingMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", "EMAIL_CONFIRMED")
            putString("message", "Your e-mail address is confirmed")
            putString("brand", "01")
        }))

        // no tap needed: the onboarding (a wallet for a sale point) opens at once
        assertTrue(AppRun.follow(top) is OnboardingActivity)
        // The stored user's registrationStatus shows the app moved the user on to the wallet step.
        assertEquals("ONBOARDING_CREATE_WALLET", LoginScreens.storedUser()?.registrationStatus)
    }
}
