/*
 * Each test stores a user whose wallet names one gateway, opens the recharge screen and taps pay
 * through pay(), then plays the gateway's part: filling Fondy's card form, opening a payment
 * page's URL, returning a Braintree DropInResult, an Adyen PaymentResult or a CloudPayments
 * transaction through receiveResult, or picking a saved card in a sheet. The tests then compare
 * the credit on the server with the credit stored in the app. Cloudipsp's payment status is
 * static: the Fondy test sets it to approved, and the @After method puts it back to declined so
 * later tests do not inherit the approval.
 */
package com.renrafen.vending.credit

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.widget.TextView
import android.content.Intent
import android.os.Parcel
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.adyen.checkout.core.PaymentMethodHandler
import com.adyen.checkout.core.PaymentResult
import com.adyen.checkout.ui.CheckoutController
import com.braintreepayments.api.DropInActivity
import com.braintreepayments.api.DropInPaymentMethod
import com.braintreepayments.api.DropInResult
import com.braintreepayments.api.PaymentMethodNonce
import com.cloudipsp.android.CardInputView
import com.cloudipsp.android.Cloudipsp
import com.cloudipsp.android.Receipt
import com.google.firebase.messaging.RemoteMessage
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.activity.FondyPaymentActivity
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.notificationDetail.NewNotificationDetailActivity
import com.renrafen.vending.ui.notificationDetail.credit_gift_notification_detail.CreditGiftNotificationDetailFragment
import com.renrafen.vending.ui.widget.bottomsheet.OneClickPaymentMethodBottomSheet
import com.renrafen.vending.util.network.SmartVendingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Duration
import java.util.Calendar
import notification.SmartVendingMessagingService
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK

// Online recharge through the other gateways a wallet can name: from the home tab's recharge button through the
// gateway's own screen to the credit on the server and in the app; the push of a recharge paid on a gateway's page.
@RunWith(AndroidJUnit4::class)
class GatewayRechargeTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun declineAgain() = Cloudipsp.setPaymentStatus(Receipt.Status.declined)

    /** A stored user whose wallet is recharged through [gateway]; the app started on the home tab. */
    private fun startLoggedIn(phone: String, gateway: String, onServer: () -> Unit = {}): Activity {
        // The block sets the wallet's gateway, and onServer adds any other server state, before
        // the app starts and reads the wallet.
        AppRun.storedUser(phone) { Backend.setRechargeService(phone, "01", gateway); onServer() }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    /** Opens the recharge screen from the home tab (default package 10.00) and taps its pay button. */
    private fun pay(main: Activity): Activity {
        AppRun.settle(1000)
        main.findViewById<View>(R.id.recharge_container).performClick()
        val recharge = AppRun.follow(main)
        assertTrue(recharge is CreditRechargeActivity)
        // the pay button ignores a second tap within a second: the user looks at the screen first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        recharge.findViewById<View>(R.id.choose_payment_method).performClick()
        return recharge
    }

    /** The gateway's screen closes: the recharge screen gets its result, as the system gives it back. */
    private fun giveResult(recharge: Activity, screen: Activity) {
        // Waits until the gateway's screen finishes; follow must then return the very same
        // recharge instance (===), so the result reaches the screen that asked for it.
        assertTrue(AppRun.settle { screen.isFinishing })
        assertTrue(AppRun.follow(screen) === recharge)
    }

    @Test
    fun rechargeByCardThroughFondy() {
        val phone = "+393332100001"
        val recharge = pay(startLoggedIn(phone, "FONDY"))
        val fondy = AppRun.follow(recharge)
        assertTrue(fondy is FondyPaymentActivity)

        // the card is entered on Fondy's form and the gateway approves it
        val fields = fondy.findViewById<CardInputView>(R.id.fondyCardInput)
        // Two years ahead keeps the expiry in the future; % 100 keeps two digits and %02d pads
        // values under 10, so 5 becomes 05.
        val year = (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100
        // The four values are number, month, year and code, written into the form's child
        // EditTexts in index order.
        listOf("4111111111111111", "12", "%02d".format(year), "123").forEachIndexed { i, text ->
            (fields.getChildAt(i) as EditText).setText(text)
        }
        // Set before the tap, so the SDK answers approved for this payment.
        Cloudipsp.setPaymentStatus(Receipt.Status.approved)
        fondy.findViewById<View>(R.id.fondyPayButton).performClick()
        giveResult(recharge, fondy)

        // The server must report exactly 10.00, including scale, because == is equals.
        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }

    /**
     * Pays through a gateway's payment page: the recharge screen opens the page the server gives in the browser and
     * closes; the wallet is credited when the gateway tells the server the page was paid, not before.
     */
    private fun rechargeOnThePage(phone: String, gateway: String) {
        val recharge = pay(startLoggedIn(phone, gateway))
        var page: Intent? = null
        // nextStartedActivity pops the next intent the screen started; the loop keeps it in page
        // and stops once one appears.
        assertTrue(AppRun.settle(8000) { page = shadowOf(recharge).nextStartedActivity; page != null })
        assertEquals(Intent.ACTION_VIEW, page!!.action)
        val url = page!!.data!!
        // The page must come from the server's payment host, not from the app.
        assertEquals("payments.example", url.host)
        // The recharge screen closes after handing the page to the browser.
        assertTrue(AppRun.settle { recharge.isFinishing })
        // Nothing is credited while the page is unpaid.
        assertEquals(BigDecimal("0.00"), Backend.credit(phone, "01"))

        // payPage takes the page id from the URL's last segment and returns the amount it
        // credited.
        assertEquals(BigDecimal("10.00"), Backend.payPage(url.lastPathSegment))
        assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
    }

    @Test
    fun rechargeOnEasyTransacsPage() = rechargeOnThePage("+393332100003", "EASYTRANSAC")

    @Test
    fun rechargeOnWordlinesPage() = rechargeOnThePage("+393332100004", "WORDLINE")

    @Test
    fun rechargeOnRbkMoneysPage() = rechargeOnThePage("+393332100005", "RBK_MONEY")

    @Test
    fun thePushOfARechargePaidOnThePageOpensItsReceipt() {
        val phone = "+393332100011"
        val main = startLoggedIn(phone, "EASYTRANSAC")
        // a page the app opened for 10.00, paid in the browser while the user is back on the home tab
        val page = SmartVendingClient.easytransacInit(AppRun.app, UserDAO.getUserId(), "01", 1000.0, "EUR").blockingGet().pageURL
        // The page id is the part after the last slash of the URL easytransacInit returned, the
        // same value lastPathSegment gives in rechargeOnThePage; 1000.0 in that call opens the
        // page for the 10.00 payPage returns.
        assertEquals(BigDecimal("10.00"), Backend.payPage(page.substringAfterLast('/')))
        // the server tells the user of the recharge the gateway confirmed: a notification, pushed
        val id = Backend.lastNotification(phone, "ONLINE_RECHARGE")!!
        // The push carries the id lastNotification returned, whose !! fails if the server made no
        // ONLINE_RECHARGE notification.
        Robolectric.setupService(SmartVendingMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("type", "ONLINE_RECHARGE")
            putString("message", "Your wallet was recharged")
            putString("brand", "01")
            putString("notificationId", id.toString())
        }))
        AppRun.settle(300)
        val manager = AppRun.app.getSystemService(NotificationManager::class.java)
        // The notification is picked by its channel id; single fails if there are none or
        // duplicates.
        shadowOf(manager).allNotifications.single { it.channelId == "ONLINE_RECHARGE" }.contentIntent.send()

        val detail = AppRun.follow(main)
        assertTrue(detail is NewNotificationDetailActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(detail).any { it is CreditGiftNotificationDetailFragment } })
        // Waits until the amount is filled in, then keeps digits and separators only and turns a
        // comma into a dot, so "10,00 €" becomes "10.00".
        assertTrue(AppRun.settle { detail.findViewById<TextView>(R.id.amountQuantity).text.any { it.isDigit() } })
        assertEquals("10.00", detail.findViewById<TextView>(R.id.amountQuantity).text.filter { it.isDigit() || it == '.' || it == ',' }
            .toString().replace(',', '.'))
        // a receipt: nothing to accept, and the wallet is not credited again
        assertEquals(View.GONE, detail.findViewById<View>(R.id.cardButton).visibility)
        // Still 10.00: opening the receipt does not credit the wallet again.
        assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
    }

    /** What Braintree's drop-in screen returns for a card: the card's kind and the nonce the gateway gave it. */
    private fun dropInResult(nonce: String): DropInResult {
        // Fields are written in the order DropInResult.CREATOR reads them, and setDataPosition(0)
        // rewinds before the read; recycle in finally returns the parcel even if creation throws.
        val parcel = Parcel.obtain()
        try {
            parcel.writeInt(DropInPaymentMethod.VISA.ordinal)
            parcel.writeParcelable(PaymentMethodNonce(nonce, false), 0)
            parcel.writeString("ending in 11")
            parcel.writeString(null)
            parcel.setDataPosition(0)
            return DropInResult.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun rechargeThroughBraintreesDropIn() {
        val phone = "+393332100006"
        val recharge = pay(startLoggedIn(phone, "BRAINTREE"))
        var dropIn: Intent? = null
        assertTrue(AppRun.settle(8000) { dropIn = shadowOf(recharge).nextStartedActivity; dropIn != null })
        // The intent must target Braintree's drop-in activity, by class name.
        assertEquals(DropInActivity::class.java.name, dropIn!!.component!!.className)

        // the card is entered in the drop-in, which gets a nonce the gateway charges
        val result = Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, dropInResult(Backend.issueBraintreeNonce()))
        // The nonce comes from the server, so the server recognises it when it charges;
        // receiveResult hands the result to the recharge screen as RESULT_OK.
        shadowOf(recharge).receiveResult(dropIn, Activity.RESULT_OK, result)

        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }

    @Test
    fun rechargeThroughAdyensCheckout() {
        val phone = "+393332100010"
        val recharge = pay(startLoggedIn(phone, "ADYEN"))
        var checkout: Intent? = null
        assertTrue(AppRun.settle(8000) { checkout = shadowOf(recharge).nextStartedActivity; checkout != null })
        assertEquals(CheckoutController.ACTION_CHECKOUT, checkout!!.action)

        // the user pays the session in the checkout, which returns the gateway's payload for the server to verify
        val payload = Backend.payAdyenSession(checkout!!.getStringExtra(CheckoutController.EXTRA_PAYMENT_SESSION))
        // The payload comes from the server for the session the app put in the checkout intent, so
        // the server can verify it.
        val result = Intent().putExtra(PaymentMethodHandler.RESULT_PAYMENT_RESULT, PaymentResult(payload))
        shadowOf(recharge).receiveResult(checkout, Activity.RESULT_OK, result)

        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }

    @Test
    fun rechargeWithACardSavedAtCloudPayments() {
        val phone = "+393332100008"
        // The saved card is added on the server before the app starts, so the sheet is offered
        // instead of CloudPayments' own screen.
        pay(startLoggedIn(phone, "CLOUD_PAYMENTS") { Backend.saveCloudpaymentsCard(phone, "01") })

        // the saved card is offered in a sheet; the user picks it and the gateway charges it
        assertTrue(AppRun.settle(8000) { ShadowDialog.getLatestDialog() is OneClickPaymentMethodBottomSheet })
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.payments_recycler)
        // Robolectric does not lay out the dialog's list; measuring and laying it out at any
        // non-zero size binds row 0, which is the saved card.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }

    @Test
    fun rechargeWithANewCardOnCloudPaymentsScreen() {
        val phone = "+393332100012"
        val recharge = pay(startLoggedIn(phone, "CLOUD_PAYMENTS"))
        // no card saved: CloudPayments' own screen opens for the invoice the server opened
        var screen: Intent? = null
        assertTrue(AppRun.settle(8000) { screen = shadowOf(recharge).nextStartedActivity; screen != null })
        assertEquals(CloudpaymentsSDK.ACTION_PAYMENT, screen!!.action)
        // The invoice id comes from the intent the app built; the !! fails if the extra is
        // missing.
        val invoice = screen!!.getStringExtra("invoiceId")!!

        // the user enters a new card there and the gateway charges the invoice; the screen returns its transaction
        val transaction = Backend.payCloudpaymentsInvoice(invoice, BigDecimal(screen!!.getStringExtra("amount")))!!
        // The transaction id comes from payCloudpaymentsInvoice, which charged the invoice for the
        // amount the screen's intent carried, and is passed to the result as an Int.
        val result = Intent().putExtra(CloudpaymentsSDK.IntentKeys.TransactionId.name, transaction.toInt())
            .putExtra(CloudpaymentsSDK.IntentKeys.TransactionStatus.name, CloudpaymentsSDK.TransactionStatus.Succeeded)
        // The result reaches the recharge screen as RESULT_OK, with a Succeeded status.
        shadowOf(recharge).receiveResult(screen, Activity.RESULT_OK, result)

        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }
}
