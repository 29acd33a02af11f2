/*
 * Runs the NFC-to-receipt path of a smart fridge against a Bluetooth LE stub and the test backend.
 * The Fridge stub is created lazily, and its callback forwards each door report (address, session
 * token and products taken) to Backend.fridgeDoorReport; that call is what makes the server
 * charge. fridgeAtTheOffice seeds credit, an office, two products and the fridge, keyed by the
 * stub's address without colons. touchTheTag prepares permissions and location, installs the stub
 * and taps the tag. It advertises only once the app's scan is running. Each test then follows the
 * activities through tutorial, unlock, door open and close, and checks credit in the backend, in
 * the stub and in Realm before reading the receipt.
 */
package com.renrafen.vending.fridge

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.scan.MachineTag
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.connection.FridgeConnectionFragment
import com.renrafen.vending.ui.fridge.tutorial.FridgeTutorialFragment
import com.renrafen.vending.ui.fridge.unlock.FridgeUnlockFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import it.evroza.xpay.WebApi.Classes.FrontOffice
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import java.math.BigDecimal

// Unlocking a smart fridge and buying from it: the phone touches the fridge's NFC tag, the app finds the fridge's
// lock over Bluetooth LE (stubs/vending-machine's Fridge), shows the fridge tutorial, unlocks the door, and once the
// door is closed the server charges the products taken and the app shows the receipt, where the rest that the credit
// did not cover is paid with the saved card.
@RunWith(AndroidJUnit4::class)
class FridgeUnlockTest {

    private val phone = "+393331000911"
    /**
     * The same address serves the stub and, with the colons removed, the backend's fridge record.
     */
    private val address = "A0:43:DB:00:09:11"
    /**
     * Built on first access inside touchTheTag, after the backend has started.
     */
    private val fridge by lazy { Fridge(address, "RVA8000911") { Backend.fridgeDoorReport(it.bleAddress(), it.sessionToken(), it.products()) } }

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() = Backend.closeFridgeOffices("01")

    private fun fridgeAtTheOffice() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
        // P1 costs 4.50 with no discount and P2 costs 2.00 discounted to 1.50. One of each comes
        // to 4.50 + 1.50 = 6.00, the first test's charge.
        Backend.addFridgeProduct("01", "OF1", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
        Backend.addFridgeProduct("01", "OF1", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), BigDecimal("1.50"), 2)
        // The backend receives the address without separators.
        Backend.addFridge("01", "OF1", address.replace(":", ""))
    }

    /**
     * Reads the wallet's credit from Realm, which is where the app keeps it; use closes the Realm
     * instance afterwards.
     */
    private fun localCredit(): BigDecimal = Realm.getDefaultInstance().use { UserWalletDAO.getCurrentWallet(it).walletCredit }

    /** The phone, with NFC, Bluetooth and location on, touches the fridge's tag while the main page is in front: the
     * app looks for the fridge. */
    private fun touchTheTag(): Activity {
        // Grants the scan, connect and location permissions up front so the app can scan without
        // asking.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location has to be on as well, set through the secure setting.
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // The stub must be installed before the tag is touched, so the app's connection finds it.
        fridge.install(AppRun.app)
        val main = MachineTag.tapWhileInFront(address, byteArrayOf(4, 9, 1, 1))
        assertTrue(main is MainPageActivity)
        // Marks the main window shown, so its frames run as settleAnimated advances time.
        AppRun.windowShown(main)
        val scanner = shadowOf(AppRun.app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
        // Advertising waits for an active scan, so the advertisement reaches a running scan.
        assertTrue(AppRun.settleAnimated { scanner.activeScans.isNotEmpty() })
        fridge.advertise(AppRun.app)
        // the shown window's frames run as time passes
        assertTrue(AppRun.settleAnimated { shadowOf(main).peekNextStartedActivity() != null })
        return main
    }

    @Test
    fun unlocksTheFridgeAndChargesWhatWasTakenWhenTheDoorCloses() {
        AppRun.storedUser(phone) { fridgeAtTheOffice() }
        MachineTag.phoneWithNfc()
        AppRun.start()
        AppRun.networkAvailable()
        val main = touchTheTag()

        val fridgeScreen = AppRun.follow(main)
        assertTrue("on top: ${fridgeScreen.javaClass.name}", fridgeScreen is FridgeActivity)
        // the first time, the fridge tutorial; the user starts
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(fridgeScreen).any { it is FridgeTutorialFragment } })
        fridgeScreen.findViewById<View>(R.id.start_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(fridgeScreen).any { it is FridgeUnlockFragment } })

        // the wallet pays the session and the lock opens the door
        assertTrue(AppRun.settleAnimated(10000) { fridge.inSession() })
        // The stub's credit counts in hundredths: 10.00 arrives as 1000, and after the 6.00 charge
        // it is 400.
        assertEquals(1000, fridge.credit())
        val title = fridgeScreen.findViewById<TextView>(R.id.title_txt)
        // startsWith allows the title to carry more text after the unlocked wording.
        assertTrue(AppRun.settleAnimated { title.text.toString().startsWith(AppRun.app.getString(R.string.micro_market_scan_unlocked_title)) })
        assertEquals(View.VISIBLE, fridgeScreen.findViewById<View>(R.id.description_txt).visibility)

        // the user opens the door: the connection screen
        assertTrue(fridge.open())
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(fridgeScreen).any { it is FridgeConnectionFragment } })

        // takes the salad and the discounted fruit cup and closes the door: the server charges 6.00
        fridge.take("P1", "P2")
        assertTrue(fridge.close())
        // compareTo ignores scale, so 4.0 and 4.00 both pass: 10.00 − 6.00 = 4.00.
        assertTrue(AppRun.settleAnimated(10000) { Backend.credit(phone, "01").compareTo(BigDecimal("4.00")) == 0 })
        assertEquals(400, fridge.credit())
        // the app's credit follows the fridge's report
        assertTrue(AppRun.settleAnimated { localCredit().compareTo(BigDecimal("4.00")) == 0 })

        // the fridge ends the connection; the receipt lists the two products and their total
        assertTrue(AppRun.settleAnimated(10000) { shadowOf(fridgeScreen).peekNextStartedActivity() != null })
        val receipt = AppRun.follow(fridgeScreen)
        assertTrue(receipt is ConnectionActivity)
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(receipt).any { it is ReceiptFragment } })
        val products = receipt.findViewById<RecyclerView>(R.id.products_recycler)
        assertTrue(AppRun.settleAnimated { products.adapter?.itemCount == 2 })
        assertEquals(BigDecimal("6.00").toFormattedAmount(), receipt.findViewById<TextView>(R.id.totalPayed_txt).text.toString())
        // The fridge screen finishes once it hands over to the receipt.
        assertTrue(fridgeScreen.isFinishing)
    }

    /** The dialog on screen with this title. */
    private fun dialog(title: String) = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.title_txt)?.text?.toString() == title }

    @Test
    fun theRestThatTheCreditDidNotCoverIsPaidWithTheSavedCardFromTheReceipt() {
        AppRun.storedUser(phone) { fridgeAtTheOffice(); Backend.saveCard(phone, "01") }
        MachineTag.phoneWithNfc()
        AppRun.start()
        AppRun.networkAvailable()
        val fridgeScreen = AppRun.follow(touchTheTag())
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(fridgeScreen).any { it is FridgeTutorialFragment } })
        fridgeScreen.findViewById<View>(R.id.start_btn).performClick()
        assertTrue(AppRun.settleAnimated(10000) { fridge.inSession() })
        assertTrue(fridge.open())
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(fridgeScreen).any { it is FridgeConnectionFragment } })
        // two salads and a fruit cup: 10.50, of which the credit covers 10.00
        fridge.take("P1", "P1", "P2")
        assertTrue(fridge.close())

        // the app tells that the credit did not cover it all; the receipt shows the rest to pay
        val short = AppRun.app.getString(R.string.fridge_balance_pre_auth_title)
        // The shortfall dialog has to be confirmed before the receipt opens.
        assertTrue(AppRun.settleAnimated(10000) { dialog(short) != null })
        dialog(short)!!.findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated(10000) { shadowOf(fridgeScreen).peekNextStartedActivity() != null })
        val receipt = AppRun.follow(fridgeScreen)
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(receipt).any { it is ReceiptFragment } })
        val rest = receipt.findViewById<TextView>(R.id.remaining_amount_txt)
        assertTrue(AppRun.settleAnimated { rest.text.toString() == BigDecimal("0.50").toFormattedAmount() })

        // the card's page answers paid for the order the server opens next, and the gateway charges it
        val order = Backend.nextOrderNumber()
        // The page response is set before the pay tap; the card flow reads it when it runs.
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 50, "EUR", "VISA", null))
        Backend.gatewayCharges(order)
        receipt.findViewById<View>(R.id.pay_button).performClick()
        val paid = AppRun.app.getString(R.string.fridge_balance_pre_auth_payed_title)
        assertTrue(AppRun.settleAnimated(10000) { dialog(paid) != null })
        dialog(paid)!!.findViewById<View>(R.id.primary_btn).performClick()
        // Confirming the paid dialog closes the receipt.
        assertTrue(AppRun.settleAnimated { receipt.isFinishing })
    }
}
