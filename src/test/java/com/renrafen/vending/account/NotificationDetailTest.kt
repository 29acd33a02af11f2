/*
 * Exercises the notification flows end to end. Each test seeds a user and a notification on the
 * backend, then reaches the detail in one of two ways. One way is tapPush, which feeds a matching
 * push to the messaging service and fires the posted notification's content intent. The other is
 * opening the notification from the list. The tests tap the detail's buttons and poll the
 * backend's status, credit or free vends, or the stored unread count. tapPush needs the home tab
 * to be showing first.
 */
package com.renrafen.vending.account

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.model.singlerow.SingleRowNotification
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.LoyaltyActivity
import com.renrafen.vending.ui.adapter.NotificationListAdapter
import com.renrafen.vending.ui.fragment.NotificationsFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail.CreditGiftNotificationDetailFragment
import com.renrafen.vending.ui.notificationDetail.fridge_notification_detail.FridgeNotificationDetailFragment
import com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail.NfcBindNotificationDetailFragment
import com.renrafen.vending.ui.notificationDetail.update_notification_detail.UpdateNotificationDetailFragment
import com.renrafen.vending.util.toFormattedAmount
import it.evroza.xpay.WebApi.Classes.FrontOffice
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import notification.SmartVendingMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

// A tap on a push of a credit, gift, update or card-binding notification opens the detail screen of its type, which
// reads the notification from the server; accepting a credit or gift there gives the user what it carries. A loyalty
// push opens the stars of the wallet. A credit opened from the notifications list is marked accepted there on the way
// back (the list adds its older page without repeats; the home page's bell goes off once all are read). A credit that
// would take the wallet over its maximum is not accepted: the detail does not send it to the server.
@RunWith(AndroidJUnit4::class)
class NotificationDetailTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /** The user's phone is on the main page when the push of the notification [id] comes; the tap's screen. */
    private fun tapPush(type: String, id: Int, message: String): Activity {
        // The main page is started and brought to its home tab first, so the pushed screen is the
        // activity it goes to next.
        val top = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        val manager = AppRun.app.getSystemService(NotificationManager::class.java)
        // Clears notifications left over from the start, so single() below sees only the one this
        // push posts; with zero or two notifications it throws.
        manager.cancelAll()
        // Robolectric creates the service, which gets a RemoteMessage built from a bundle;
        // notificationId carries the backend's id as text so that the detail can refer to that
        // notification.
        Robolectric.setupService(SmartVendingMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", type)
            putString("message", message)
            putString("brand", "01")
            putString("notificationId", id.toString())
        }))
        AppRun.settle(300)
        // Sending the content intent stands for the user's tap; follow then takes the screen it
        // opened from the main page.
        shadowOf(manager).allNotifications.single().contentIntent.send()
        return AppRun.follow(top)
    }

    /**
     * Reads a TextView's text by id; it fails with a NullPointerException if the activity has no
     * such view.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun creditPushOpensTheCreditDetailAndAcceptingItCreditsTheWallet() {
        val phone = AppRun.storedUser("+393331200501")
        // A credit of 5.0 with zero free vends, plus the title and description the detail shows.
        val id = Backend.sendGrantNotification(phone, "CREDIT", "01", 5.0, 0, "Credit from your office", "For the move")

        val detail = tapPush("CREDIT", id, "You received credit")
        assertTrue(detail is NewNotificationDetailActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is CreditGiftNotificationDetailFragment } })
        assertTrue(AppRun.settle { text(detail, R.id.toolbarTitleTxt) == "Credit from your office" })
        // Only digits and the separator are kept, and a comma becomes a dot, so neither a currency
        // sign nor the locale's decimal mark matters; a shown 5,00 with a sign becomes 5.00.
        assertEquals("5.00", text(detail, R.id.amountQuantity).filter { it.isDigit() || it == '.' || it == ',' }.replace(',', '.'))

        detail.findViewById<Button>(R.id.cardButton).performClick()
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) == "ACCEPTED" })
        // The wallet had no credit before, so accepting 5.0 leaves it at 5.00.
        assertEquals(BigDecimal("5.00"), Backend.credit(phone, "01"))
        // the server's unread count comes back with the answer
        assertTrue(AppRun.settle { UserDAO.getNewNotificationsNum() == 0L })
    }

    @Test
    fun giftPushOpensTheGiftDetailAndAcceptingItGivesTheFreeVends() {
        val phone = AppRun.storedUser("+393331200502")
        // A gift of no money and two free vends; the detail shows the count 2 as its amount.
        val id = Backend.sendGrantNotification(phone, "GIFT", "01", 0.0, 2, "Two coffees on us", "Enjoy")

        val detail = tapPush("GIFT", id, "You received a gift")
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is CreditGiftNotificationDetailFragment } })
        assertTrue(AppRun.settle { text(detail, R.id.amountQuantity) == "2" })

        detail.findViewById<Button>(R.id.cardButton).performClick()
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) == "ACCEPTED" })
        assertEquals(2, Backend.freeVends(phone, "01"))
        // After the accept, the button is disabled, so the gift cannot be accepted twice.
        assertTrue(AppRun.settle { !detail.findViewById<Button>(R.id.cardButton).isEnabled })
    }

    @Test
    fun updatePushOpensTheUpdateDetail() {
        val phone = AppRun.storedUser("+393331200503")
        val id = Backend.sendNotification(phone, "UPGRADE_APP", "A new version", "Update the app to keep paying by phone")

        val detail = tapPush("UPGRADE_APP", id, "A new version of the app")
        assertTrue(detail is NewNotificationDetailActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is UpdateNotificationDetailFragment } })
        assertTrue(AppRun.settle { text(detail, R.id.titleText) == "A new version" })
        assertEquals("Update the app to keep paying by phone", text(detail, R.id.subtitleText))

        // the store's page of the app opens outside the app
        detail.findViewById<Button>(R.id.storeButton).performClick()
        // The started intent's data must be the store link for this package; nextStartedActivity
        // consumes that intent.
        assertEquals("appmarket://details?id=" + AppRun.app.packageName,
            shadowOf(detail).nextStartedActivity.data.toString())
    }

    @Test
    fun fridgePurchasePushOpensItsDetailWhereTheRestIsPaidWithTheSavedCard() {
        val fridge = "A043DB001208"
        val phone = AppRun.storedUser("+393331200508") {
            // The user has 1.00 of credit and a saved card; an office with one product priced at
            // 4.50 and a fridge in that office are set up on the backend.
            Backend.addCredit("+393331200508", "01", BigDecimal("1.00"))
            Backend.saveCard("+393331200508", "01")
            Backend.addFridgeOffice("01", "OF9", "Canteen", "Milan", "Via Roma 9")
            Backend.addFridgeProduct("01", "OF9", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
            Backend.addFridge("01", "OF9", fridge)
        }
        try {
            // a pasta salad for 4.50 with 1.00 of credit: the server asks for the rest
            val id = Backend.fridgePurchase(phone, fridge, listOf("P1"))
            val detail = tapPush("GET_PURCHASES_LIST", id, "Pay the rest of your fridge purchase")
            assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is FridgeNotificationDetailFragment } })
            val pay = detail.findViewById<Button>(R.id.cardButton)
            // The pay button names the rest: 4.50 less the 1.00 of credit is 3.50, formatted as
            // the app formats amounts.
            assertTrue(AppRun.settle { pay.text.toString().contains(BigDecimal("3.50").toFormattedAmount()) })
            assertEquals("Canteen", text(detail, R.id.fridgeTitle))

            // the card's page answers paid for the order the server opens next, and the gateway charges it
            val order = Backend.nextOrderNumber()
            FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 350, "EUR", "VISA", null))
            Backend.gatewayCharges(order)
            pay.performClick()
            val paid = AppRun.app.getString(R.string.fridge_balance_pre_auth_payed_title)
            // Picks the newest showing dialog whose title is the paid text, skipping any other
            // dialog shown on the way.
            val dialog = { ShadowDialog.getShownDialogs()
                .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.title_txt)?.text?.toString() == paid } }
            // A longer wait, since the payment passes through the card's page and the gateway
            // before the dialog appears.
            assertTrue(AppRun.settle(10000) { dialog() != null })
            dialog()!!.findViewById<View>(R.id.primary_btn).performClick()
            assertTrue(AppRun.settle { detail.isFinishing })
        } finally {
            // Runs even when an assertion fails, so the fridge offices of brand 01 are always
            // closed on the backend.
            Backend.closeFridgeOffices("01")
        }
    }

    @Test
    fun loyaltyPushOpensTheStarsOfAWalletWithALoyaltySession() {
        val phone = AppRun.storedUser("+393331200507") {
            // The stars service and 30 stars are set on the wallet before the app starts.
            Backend.enableService("+393331200507", "01", "MATIPAY_STARS", 10)
            Backend.addStars("+393331200507", "01", 30)
        }
        val id = Backend.sendNotification(phone, "LOYALTY_GENERAL", "Stars", "You have new stars")

        val loyalty = tapPush("LOYALTY_GENERAL", id, "You have new stars")
        // A loyalty push opens the loyalty activity directly, not a notification detail.
        assertTrue(loyalty is LoyaltyActivity)
    }

    @Test
    fun cardBindingPushOpensItsDetailWhereTheRequestIsRefused() {
        val phone = AppRun.storedUser("+393331200504")
        val id = Backend.sendNotification(phone, "MERGE_PROFILE_REQUEST", "Bind your card", "A card asks to join your profile")

        val detail = tapPush("MERGE_PROFILE_REQUEST", id, "A card asks to join your profile")
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is NfcBindNotificationDetailFragment } })
        assertTrue(AppRun.settle { text(detail, R.id.toolbarTitleTxt) == "Bind your card" })

        // Refusing marks the notification REFUSED on the backend and disables the button, so the
        // request cannot be refused twice.
        detail.findViewById<Button>(R.id.deniedBtn).performClick()
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) == "REFUSED" })
        assertTrue(AppRun.settle { !detail.findViewById<Button>(R.id.deniedBtn).isEnabled })
    }

    @Test
    fun aCreditOverTheWalletMaximumIsNotAccepted() {
        // The wallet holds 48.00 before the 5.0 credit, so accepting it would make 53.00.
        val phone = AppRun.storedUser("+393331200505") { Backend.addCredit("+393331200505", "01", BigDecimal("48.00")) }
        val id = Backend.sendGrantNotification(phone, "CREDIT", "01", 5.0, 0, "Credit from your office", "For the move")

        val detail = tapPush("CREDIT", id, "You received credit")
        assertTrue(AppRun.settle { text(detail, R.id.toolbarTitleTxt) == "Credit from your office" })
        detail.findViewById<Button>(R.id.cardButton).performClick()
        // There is no server change to wait for, so a fixed second passes before the test checks
        // that nothing changed.
        AppRun.settle(1000)
        // the app asks nothing of the server: the wallet would hold more than its maximum (50.00)
        assertEquals("NEW", Backend.notificationStatus(phone, id))
        assertEquals(BigDecimal("48.00"), Backend.credit(phone, "01"))
        // The button stays enabled, unlike after a successful accept.
        assertTrue(detail.findViewById<Button>(R.id.cardButton).isEnabled)
    }

    @Test
    fun aCreditOpenedFromTheListIsAcceptedAndTheListShowsItAccepted() {
        val phone = AppRun.storedUser("+393331200508")
        // more than the list's page (10): its older page is loaded when the list is scrolled to its end
        val older = (1..11).map { Backend.sendNotification(phone, "GENERAL", "News $it", "The machines have new snacks") }
        // The credit is sent after the eleven older notices, making twelve notifications in all.
        val id = Backend.sendGrantNotification(phone, "CREDIT", "01", 3.0, 0, "Credit from your office", "For the move")
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        // the home page's bell shows unread notifications
        fun bellActive() = shadowOf(main.findViewById<ImageView>(R.id.notification_icon).drawable).createdFromResId in
            listOf(R.drawable.mp_notification_icon_bell_active, R.drawable.mp_notification_icon_bell_dark_active)
        assertTrue(AppRun.settle { bellActive() })

        main.findViewById<View>(R.id.notification_icon).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is NotificationsFragment } })
        val list = main.findViewById<RecyclerView>(R.id.notificationsList)
        val adapter = list.adapter as NotificationListAdapter
        // rows keeps only the adapter's notification rows and skips other items; row finds the
        // credit by its id as text.
        fun rows() = (0 until adapter.itemCount).map { adapter.getValueAt(it) }.filterIsInstance<SingleRowNotification>()
        fun row() = rows().firstOrNull { it.notificationId == id.toString() }
        assertTrue(AppRun.settle { row() != null })
        // scrolled to its end, the list adds the older page: every notification once
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(adapter.itemCount - 1)
        list.layout(0, 0, 1080, 1920)
        // At least 12 rows: the first page of 10 plus the older page brings in all 11 notices and
        // the credit.
        assertTrue(AppRun.settle { rows().size >= 12 })
        // Comparing the sorted id lists shows each notification appears exactly once, since a
        // repeated row would make the lists differ in length.
        assertEquals((older + id).map { it.toString() }.sorted(), rows().map { it.notificationId.toString() }.sorted())
        // the list was seen: the notifications are no longer new
        assertTrue(AppRun.settle { (older + id).none { Backend.notificationStatus(phone, it) == "NEW" } })
        list.scrollToPosition(0)
        list.layout(0, 0, 1080, 1920)
        // The row is found by its position in the adapter and its view holder is clicked; the !!
        // fails if the row is not laid out after the scroll back to the top.
        list.findViewHolderForAdapterPosition((0 until adapter.itemCount).first { adapter.getValueAt(it) == row() })!!
            .itemView.performClick()

        val detail = AppRun.follow(main)
        assertTrue(detail is NewNotificationDetailActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is CreditGiftNotificationDetailFragment } })
        assertEquals("Credit from your office", text(detail, R.id.toolbarTitleTxt))
        detail.findViewById<Button>(R.id.cardButton).performClick()
        assertTrue(AppRun.settle { Backend.notificationStatus(phone, id) == "ACCEPTED" })
        assertEquals(BigDecimal("3.00"), Backend.credit(phone, "01"))
        AppRun.networkIdle() // the app has the answer: a back press while it loads is ignored

        // back to the list, which marks the row accepted
        // the toolbar's navigation button (the screen gives it no icon, so it is not laid out)
        val navigation = Toolbar::class.java.getDeclaredField("mNavButtonView").apply { isAccessible = true }
        (navigation.get(detail.findViewById<Toolbar>(R.id.toolbar)) as View).performClick()
        assertTrue(detail.isFinishing)
        // An identity check: finishing the detail must return to the same main activity, not to a
        // new one.
        assertTrue(AppRun.follow(detail) === main)
        // The row object the adapter already holds must now read ACCEPTED.
        assertEquals("ACCEPTED", row()!!.textStatus)

        // back on the home page, the bell no longer shows unread notifications
        main.onBackPressed()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        assertTrue(AppRun.settle { !bellActive() })
    }
}
