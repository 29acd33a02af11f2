package com.renrafen.vending.account

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import notification.SmartVendingMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Push messages: the messaging service gets a message as Firebase hands it over, the app shows a notification,
// and a tap on it opens the screen of its type.
@RunWith(AndroidJUnit4::class)
class PushMessageTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun generalPushShowsANotificationAndItsTapOpensTheNotificationsTab() {
        val phone = AppRun.storedUser("+393331200101")
        val top = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        val id = Backend.sendNotification(phone, "GENERAL", "News", "The machines on floor 2 have new snacks")

        val service = Robolectric.setupService(SmartVendingMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", "GENERAL")
            putString("message", "The machines on floor 2 have new snacks")
            putString("brand", "01")
            putString("notificationId", id.toString())
        }))
        AppRun.settle(500)

        val manager = AppRun.app.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("The machines on floor 2 have new snacks",
            shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertNotNull(shown.contentIntent)

        shown.contentIntent.send()
        val opened = AppRun.follow(top)
        assertTrue(opened is MainPageActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(opened).any { it is NotificationsFragment } })
        // the list was seen: the server moves the new notification on
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) != "NEW" })
    }
}
