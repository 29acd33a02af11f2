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
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.repository.ReceiptRepository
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
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
// door is closed the server charges the products taken and the app shows the receipt; then the server's rules.
@RunWith(AndroidJUnit4::class)
class FridgeUnlockTest {

    private val phone = "+393331000911"
    private val address = "A0:43:DB:00:09:11"
    private val fridge by lazy { Fridge(address, "RVA8000911") { Backend.fridgeDoorReport(it.bleAddress(), it.sessionToken(), it.products()) } }

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() = Backend.closeFridgeOffices("01")

    private fun fridgeAtTheOffice() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
        Backend.addFridgeProduct("01", "OF1", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
        Backend.addFridgeProduct("01", "OF1", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), BigDecimal("1.50"), 2)
        Backend.addFridge("01", "OF1", address.replace(":", ""))
    }

    private fun localCredit(): BigDecimal = Realm.getDefaultInstance().use { UserWalletDAO.getCurrentWallet(it).walletCredit }

    /** The phone, with NFC, Bluetooth and location on, touches the fridge's tag while the main page is in front: the
     * app looks for the fridge. */
    private fun touchTheTag(): Activity {
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        fridge.install(AppRun.app)
        val main = MachineTag.tapWhileInFront(address, byteArrayOf(4, 9, 1, 1))
        assertTrue(main is MainPageActivity)
        AppRun.windowShown(main)
        val scanner = shadowOf(AppRun.app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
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
        assertEquals(1000, fridge.credit())
        val title = fridgeScreen.findViewById<TextView>(R.id.title_txt)
        assertTrue(AppRun.settleAnimated { title.text.toString().startsWith(AppRun.app.getString(R.string.micro_market_scan_unlocked_title)) })
        assertEquals(View.VISIBLE, fridgeScreen.findViewById<View>(R.id.description_txt).visibility)

        // the user opens the door: the connection screen
        assertTrue(fridge.open())
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(fridgeScreen).any { it is FridgeConnectionFragment } })

        // takes the salad and the discounted fruit cup and closes the door: the server charges 6.00
        fridge.take("P1", "P2")
        assertTrue(fridge.close())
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
        assertTrue(AppRun.settleAnimated(10000) { dialog(short) != null })
        dialog(short)!!.findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated(10000) { shadowOf(fridgeScreen).peekNextStartedActivity() != null })
        val receipt = AppRun.follow(fridgeScreen)
        assertTrue(AppRun.settleAnimated(10000) { AppRun.visibleFragments(receipt).any { it is ReceiptFragment } })
        val rest = receipt.findViewById<TextView>(R.id.remaining_amount_txt)
        assertTrue(AppRun.settleAnimated { rest.text.toString() == BigDecimal("0.50").toFormattedAmount() })

        // the card's page answers paid for the order the server opens next, and the gateway charges it
        val order = Backend.nextOrderNumber()
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 50, "EUR", "VISA", null))
        Backend.gatewayCharges(order)
        receipt.findViewById<View>(R.id.pay_button).performClick()
        val paid = AppRun.app.getString(R.string.fridge_balance_pre_auth_payed_title)
        assertTrue(AppRun.settleAnimated(10000) { dialog(paid) != null })
        dialog(paid)!!.findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated { receipt.isFinishing })
    }

    @Test
    fun theWalletPaysAFridgeSessionOnlyWithCreditAndIsChargedOnceForWhatWasTaken() {
        AppRun.storedUser(phone) { fridgeAtTheOffice() }
        AppRun.start()
        val repository = FridgeRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))
        val wallet = VmModeManager(AppRun.app.resources).getWalletMode(false)
        val bleAddress = address.replace(":", "")
        runBlocking {
            suspend fun session() = VmUtil.parseVendingMachine(address, "RVA8000911").also { vm ->
                val start = (repository.startConnection(vm, false) as ResultWrapper.Success).response
                assertEquals(8, start.vmTypeCod)
                vm.sessionToken = start.sessionToken
            }
            // a card is not taken at the fridge; the wallet pays
            val paid = session()
            val card = repository.makeConnectionPreAuth(paid, CreditCardMode("Card", null, 0, "XPAY", null))
            assertEquals("ko", (card as ResultWrapper.Success).response.result)
            val confirmed = (repository.makeConnectionPreAuth(paid, wallet) as ResultWrapper.Success).response
            assertEquals("ok", confirmed.result)
            assertEquals(0, BigDecimal("10.00").compareTo(confirmed.walletCredit))

            // the door closes with two salads and a fruit cup: 10.50, of which the credit covers 10.00
            assertEquals(1000, Backend.fridgeDoorReport(bleAddress, paid.sessionToken!!, listOf("P1", "P1", "P2")))
            assertEquals(0, BigDecimal.ZERO.compareTo(Backend.credit(phone, "01")))
            // a second report of the same session charges nothing
            assertEquals(0, Backend.fridgeDoorReport(bleAddress, paid.sessionToken!!, listOf("P2")))
            val purchases = (repository.getPurchaseList(paid, "WALLET") as ResultWrapper.Success).response
            assertEquals(listOf("Pasta salad", "Pasta salad", "Fruit cup"), purchases.purchasesList.map { it.productDes })
            assertEquals(0, BigDecimal("10.50").compareTo(purchases.totalAmount))
            assertEquals(0, BigDecimal("0.50").compareTo(purchases.remainingAmount))
            // the stock went down: one salad and one fruit cup left
            val catalogue = (repository.getFridgeProductList(null, "OF1") as ResultWrapper.Success).response
            assertEquals(listOf(1, 1), catalogue.fridgeProductsList!!.map { it.fridgeProdRemainingQuantity })

            // with no credit left, the wallet cannot open the fridge again
            val refused = (repository.makeConnectionPreAuth(session(), wallet) as ResultWrapper.Success).response
            assertEquals("ko", refused.result)
            assertTrue(!refused.message.isNullOrEmpty())

            // a session cancelled before the door closed is not charged
            Backend.addCredit(phone, "01", BigDecimal("5.00"))
            val cancelled = session()
            assertEquals("ok", (repository.makeConnectionPreAuth(cancelled, wallet) as ResultWrapper.Success).response.result)
            assertEquals("ok", (repository.cancelPreAuth(cancelled, wallet) as ResultWrapper.Success).response.result)
            assertEquals(0, Backend.fridgeDoorReport(bleAddress, cancelled.sessionToken!!, listOf("P1")))
            assertEquals(0, BigDecimal("5.00").compareTo(Backend.credit(phone, "01")))
        }
    }

    @Test
    fun theRestOfAFridgePurchaseIsPaidOnceWithASavedCardThatTheGatewayCharged() {
        AppRun.storedUser(phone) { fridgeAtTheOffice() }
        AppRun.start()
        val fridges = FridgeRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))
        val receipts = ReceiptRepository(HttpClientSelector.smartVendingApi!!, RequestHelper(AppRun.app))
        runBlocking {
            val vm = VmUtil.parseVendingMachine(address, "RVA8000911")
            vm.sessionToken = (fridges.startConnection(vm, false) as ResultWrapper.Success).response.sessionToken
            val wallet = VmModeManager(AppRun.app.resources).getWalletMode(false)
            assertEquals("ok", (fridges.makeConnectionPreAuth(vm, wallet) as ResultWrapper.Success).response.result)
            suspend fun payRest() = (receipts.purchasePayRemainingWithCreditCard(address, vm.sessionToken!!) as ResultWrapper.Success).response
            suspend fun finalize(order: String) = (receipts.purchasePayRemainingFinalize(order) as ResultWrapper.Success).response.result
            // nothing to pay while the door is open
            assertEquals("ko", payRest().result)
            // two salads and a fruit cup: 10.50, of which the credit covers 10.00
            Backend.fridgeDoorReport(address.replace(":", ""), vm.sessionToken!!, listOf("P1", "P1", "P2"))
            // the rest is paid with a saved card: without one, the app is asked to add one
            assertEquals("ADD_CARD", payRest().result)
            Backend.saveCard(phone, "01")
            val rest = payRest()
            assertEquals("ok", rest.result)
            assertEquals(0, BigDecimal(50).compareTo(rest.remainingAmount))
            val order = rest.xPayParameters!!.xPayOrderNumber!!
            // not paid until the gateway charged the order; then once
            assertEquals("ko", finalize(order))
            Backend.gatewayCharges(order)
            assertEquals("ok", finalize(order))
            assertEquals("ko", finalize(order))
            assertEquals("ko", payRest().result)
            assertNull((fridges.getPurchaseList(vm, "WALLET") as ResultWrapper.Success).response.remainingAmount)
            // the wallet's credit paid only what it covered
            assertEquals(0, BigDecimal.ZERO.compareTo(Backend.credit(phone, "01")))
        }
    }
}
