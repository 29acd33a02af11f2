package com.renrafen.vending.connection

import android.Manifest
import android.app.Activity
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.stubs.vm.VendingMachine
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment
import com.renrafen.vending.ui.connection.select_vm.SelectVmFragment
import com.renrafen.vending.ui.connection.vm_connection.VmConnectionFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.WebApi.Classes.FrontOffice
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

// Connecting to a vending machine over Bluetooth LE and buying with the wallet's credit, a free vend, a card (within
// its pre-authorisation), a welfare card or a welfare service's discount, from the home tab's connect button through
// the machine list, the machine's mode sheet and the connection screen, and the receipt after disconnecting; the
// machine is stubs/vending-machine.
@RunWith(AndroidJUnit4::class)
class BleConnectionTest {

    private val phone = "+393331000801"
    private val machine = VendingMachine("A0:43:DB:00:08:01", "RVA1000801")

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        AppRun.startBackend()
        Backend.addUser(phone, "246810")
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, "246810", false, true, false, "IT").blockingGet()
        UserDAO.saveUserFirstLoginData(login.userProfile, "246810", login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
        // a phone with Bluetooth and location on, the app allowed to use them
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        machine.install(AppRun.app)
    }

    /** The phone reports its network to the app's network callbacks, as the system does when one is up. */
    private fun networkUp() {
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    private fun localCredit(): BigDecimal =
        Realm.getDefaultInstance().use { UserWalletDAO.getCurrentWallet(it).walletCredit }

    /** From the home tab through the machine list: [machine] picked. */
    private fun pickMachine(): Activity {
        val main = AppRun.start()
        networkUp()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        main.findViewById<View>(R.id.connect_btn).performClick()
        val connection = AppRun.follow(main)
        assertTrue(connection is ConnectionActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(connection).any { it is SelectVmFragment } })
        machine.advertise(AppRun.app)
        val list = connection.findViewById<RecyclerView>(R.id.vm_recycler)
        assertTrue(AppRun.settle { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return connection
    }

    /** Waits for the connection screen, connected to [machine]. */
    private fun connected(connection: Activity): Activity {
        assertTrue(AppRun.settle(10000) { AppRun.visibleFragments(connection).any { it is VmConnectionFragment } })
        assertTrue(AppRun.settle(10000) { machine.inSession() })
        return connection
    }

    /** From the home tab to the connection screen of [machine], connected. */
    private fun connect(): Activity = connected(pickMachine())

    /** The machine's mode sheet: the row whose text holds [text] is picked. */
    private fun pickMode(text: String) {
        assertTrue(AppRun.settle(10000) { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.mode_recycler) != null } })
        val modes = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.mode_recycler) != null }
            .findViewById<RecyclerView>(R.id.mode_recycler)
        assertTrue(AppRun.settle { (0 until (modes.adapter?.itemCount ?: 0)).any { modes.findViewHolderForAdapterPosition(it) != null } })
        val row = (0 until modes.adapter!!.itemCount).mapNotNull { modes.findViewHolderForAdapterPosition(it)?.itemView }
            .single { it.findViewById<TextView>(R.id.mode_txt).text.contains(text) }
        row.performClick()
    }

    /** Disconnects from the connection screen and waits for the receipt. */
    private fun disconnectToReceipt(connection: Activity) {
        connection.findViewById<View>(R.id.disconnect_btn).performClick()
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()
        assertTrue(AppRun.settle(10000) { AppRun.visibleFragments(connection).any { it is ReceiptFragment } })
    }

    /** Picks rack 12 at 1.50 at the machine and waits for the app's answer. */
    private fun buyOne() {
        assertTrue(machine.select(12, 150))
        assertTrue(AppRun.settle(10000) { machine.acks().isNotEmpty() })
        assertTrue(machine.acks().single().accepted)
    }

    @Test
    fun buysWithWalletCredit() {
        connect()
        // the machine got the wallet's credit in the welcome, in cents
        assertEquals(1000, machine.credit())

        buyOne()
        assertEquals(850, machine.credit())
        assertEquals(0, BigDecimal("8.50").compareTo(localCredit()))
        // the app sent the purchase to the server, which charged the wallet
        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01").compareTo(BigDecimal("8.50")) == 0 })
    }

    @Test
    fun showsTheReceiptAfterDisconnecting() {
        val connection = connect()
        buyOne()

        connection.findViewById<View>(R.id.disconnect_btn).performClick()
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()

        assertTrue(AppRun.settle(10000) { AppRun.visibleFragments(connection).any { it is ReceiptFragment } })
        val products = connection.findViewById<RecyclerView>(R.id.products_recycler)
        assertTrue(AppRun.settle { products.adapter?.itemCount == 1 })
        assertEquals(BigDecimal("1.50").toFormattedAmount(),
            connection.findViewById<TextView>(R.id.totalPayed_txt).text.toString())

        connection.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(AppRun.settle { connection.isFinishing })
    }

    @Test
    fun endsTheSessionOnceWhenTheLinkDrops() {
        val connection = connect()
        buyOne()
        // after more than three seconds connected, the link drops with a status that has no outcome of its own
        AppRun.settle(3100)
        machine.disconnect(34)
        val message = AppRun.app.getString(R.string.android_12_disconnection_work_around_text)
        fun alerts() = ShadowDialog.getShownDialogs().count {
            it.isShowing && it.findViewById<TextView>(R.id.alertMessage_txt)?.text?.toString() == message
        }
        assertTrue(AppRun.settle(10000) { alerts() == 1 })
        // the session is ended once: no second alert follows as time passes
        assertFalse(AppRun.settleAnimated(4000) { alerts() > 1 })

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()
        assertTrue(AppRun.settle(10000) { AppRun.visibleFragments(connection).any { it is ReceiptFragment } })
    }

    @Test
    fun buysWithAFreeVend() {
        // the wallet holds one free vend at hot-drink machines, which this machine (type 1) is
        Backend.addFreeVends(phone, "01", 1)
        connect()
        assertEquals(VendingMachine.SESSION_FREE_VEND, machine.session())

        buyOne()
        // the app sent the free vend to the server, which took it from the wallet and left the credit
        assertTrue(AppRun.settle(10000) { Backend.freeVends(phone, "01") == 0 })
        assertEquals(0, BigDecimal("10.00").compareTo(Backend.credit(phone, "01")))
    }

    /** The card's pre-authorisation: the XPay page answers paid for the order the server opens next, and the gateway
     * reports the amount held. */
    private fun cardHeld() {
        val order = Backend.nextOrderNumber()
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 500, "EUR", "VISA", null))
        Backend.gatewayHolds(order)
    }

    @Test
    fun buysWithACardWithinItsPreAuthorisation() {
        Backend.acceptCardsAtMachines(phone, "01")
        val card = Backend.saveCard(phone, "01")
        // the machine reports the vends of card sessions to the server, which charges the card
        machine.reportTo { address, token, rack, cents ->
            Backend.cardVend(address, token, "Selection $rack", BigDecimal(cents).movePointLeft(2))
        }
        cardHeld()
        val connection = pickMachine()
        // the sheet offers the saved card and the wallet
        pickMode(card)
        connected(connection)
        // a card session: the machine got the pre-authorised 5.00, not the wallet's credit
        assertEquals(VendingMachine.SESSION_CREDIT_CARD, machine.session())
        assertEquals(500, machine.credit())

        buyOne()
        assertEquals(350, machine.credit())
        // the card paid: the wallet's credit stays
        assertEquals(0, BigDecimal("10.00").compareTo(Backend.credit(phone, "01")))

        disconnectToReceipt(connection)
        assertEquals(BigDecimal("1.50").toFormattedAmount(),
            connection.findViewById<TextView>(R.id.totalPayed_txt).text.toString())
    }

    @Test
    fun noCardSessionWithoutTheGatewaysHold() {
        Backend.acceptCardsAtMachines(phone, "01")
        val card = Backend.saveCard(phone, "01")
        // the page answers paid, but the gateway does not report the amount held
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", Backend.nextOrderNumber(), 500, "EUR", "VISA", null))
        pickMachine()
        pickMode(card)

        assertTrue(AppRun.settle(10000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alertMessage_txt)?.text?.toString() ==
                "The payment service did not confirm the pre-authorisation."
        })
        assertFalse(machine.inSession())
    }

    @Test
    fun addsACardFromTheModeSheet() {
        // cards are taken at the machine, but the user saved none: the sheet offers to add one on XPay's page
        Backend.acceptCardsAtMachines(phone, "01")
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", Backend.nextOrderNumber(), 0, "EUR", "VISA", null))
        pickMachine()
        pickMode(AppRun.app.getString(R.string.mode_add_credit_card_title))

        // the server saved the card the page verified; the app tells the user, without connecting
        assertTrue(AppRun.settle(10000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alertMessage_txt)?.text?.toString() ==
                AppRun.app.getString(R.string.add_payment_method_success_message)
        })
        assertFalse(machine.inSession())
    }

    @Test
    fun refusesACardItsGatewayDoesNotHold() {
        // EasyTransac: the server holds the amount on the saved card itself; the gateway answers unpaid
        Backend.setRechargeService(phone, "01", "EASYTRANSAC")
        Backend.acceptCardsAtMachines(phone, "01")
        val card = Backend.saveCard(phone, "01")
        pickMachine()
        pickMode(card)

        assertTrue(AppRun.settle(10000) {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.alertMessage_txt)?.text?.toString() ==
                "The card was refused by the payment service."
        })
        assertFalse(machine.inSession())
    }

    @Test
    fun buysWithTheWelfareCard() {
        Backend.giveWelfareCard(phone, "01", "Canteen card", BigDecimal("20.00"))
        val connection = pickMachine()
        // the sheet offers the welfare card, with its credit, and the wallet
        pickMode("Canteen card")
        connected(connection)
        // the app opens a regular session with the wallet's credit (the welcome has no welfare card session)
        assertEquals(VendingMachine.SESSION_REGULAR, machine.session())
        assertEquals(1000, machine.credit())

        buyOne()
        // the app reports the vend as a purchase (purchase-product names no payment method): the wallet pays
        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01").compareTo(BigDecimal("8.50")) == 0 })
    }

    @Test
    fun buysAtTheDiscountOfAWelfareService() {
        // the only mode at the machine: the app connects without the sheet
        Backend.addDiscountService(phone, "01", "Canteen discount", 20)
        connect()
        // a discount session: the machine charges 80% of its prices
        assertEquals(VendingMachine.SESSION_DISCOUNT, machine.session())
        assertEquals(80, machine.discount())

        buyOne()
        assertEquals(880, machine.credit())
        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01").compareTo(BigDecimal("8.80")) == 0 })
    }
}
