package com.renrafen.vending.scan

import android.Manifest
import android.bluetooth.BluetoothManager
import android.net.ConnectivityManager
import android.provider.Settings
import com.renrafen.vending.ui.vm_qr_connection.QrConnectionActivity
import com.renrafen.vending.ui.vm_qr_connection.connection.QrConnectionFragment
import com.renrafen.vending.ui.vm_qr_connection.connection.QrConnectionViewModel
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment
import android.view.ViewGroup
import org.robolectric.shadows.ShadowDialog
import com.renrafen.vending.ui.vm_qr_connection.select_mode.SelectModeFragment
import com.renrafen.vending.ui.vm_qr_connection.select_mode.SelectModeViewModel
import org.robolectric.Robolectric
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.fragment.CardNfcFragment
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.tutorial.FridgeTutorialFragment
import com.renrafen.vending.ui.micro_market.MicroMarketActivity
import com.renrafen.vending.micromarket.addTheFirstProductTwice
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.new_nfc_card_binding.BindNfcCardFragment
import com.renrafen.vending.ui.qrcode_payment_confirmation.PaymentConfirmationActivity
import com.renrafen.vending.ui.qrcode_payment_confirmation.payment_receipts.PaymentReceiptsFragment
import com.renrafen.vending.ui.scan_vending_point.ScanVendingPointActivity
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

// Scanning QR codes at a sale point (a totem's payment) and binding and managing an NFC card, from the app's start.
@RunWith(AndroidJUnit4::class)
class ScanAndNfcTest {

    private val phone = "+393331000801"
    private val pin = "135790"

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun scanningATotemsCodeAndConfirmingPaysItWithTheWalletCredit() {
        payTotem(Backend.openTotemPayment("01", BigDecimal("3.50")))
        assertEquals(0, BigDecimal("16.50").compareTo(UserDAO.getCurrentLocalCredit()))
    }

    @Test
    fun aTotemsPaymentConfirmedWithoutItsPaymentMethodShowsTheReceipt() {
        payTotem(Backend.openTotemPaymentWithoutMethod("01", BigDecimal("3.50")))
    }

    /** A user with 20.00 of credit scans the totem's [code] from the home page and confirms it: the receipt follows. */
    private fun payTotem(code: String) {
        AppRun.storedUser(phone, pin) { Backend.addCredit(phone, "01", BigDecimal("20.00")) }
        val home = startLoggedIn()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Camera.phoneWithBackCamera()

        home.findViewById<View>(R.id.qr_code_container).performClick()
        val scanner = AppRun.follow(home)
        AppRun.windowShown(scanner)
        assertTrue(scanner is ScanVendingPointActivity)
        val scanFragment = fragment<ScanQrCodeFragment>(scanner)

        // the camera sees the totem's QR code
        Camera.showToCamera(scanFragment, code)
        val confirmation = followAnimated(scanner) { it is PaymentConfirmationActivity }
        val amount = confirmation.findViewById<TextView>(R.id.import_to_confirm)
        assertTrue(AppRun.settleAnimated { amount.text.contains("3.50") || amount.text.contains("3,50") })

        confirmation.findViewById<View>(R.id.confirm_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(confirmation).any { it is PaymentReceiptsFragment } })
        assertEquals(BigDecimal("16.50"), Backend.credit(phone, "01"))
    }

    @Test
    fun aCardBoundByItsPrintedCodeAfterAWrongOneCanBeSuspendedFromItsScreen() {
        AppRun.storedUser(phone, pin) { Backend.issueNfcCard("RV4410", "04A1B2C3D4E5F6") }
        val home = startLoggedIn()

        // the account tab's contactless-device card: the server has no card for the user, so the bind screen opens
        home.findViewById<View>(R.id.action_account).performClick()
        val account = settleFor { AppRun.visibleFragments(home).filterIsInstance<AccountFragment>().firstOrNull() }
        val device = account.requireView().findViewById<View>(R.id.contactless_device_card)
        assertTrue(AppRun.settle { device.isShown })
        device.performClick()
        val bind = settleFor { AppRun.visibleFragments(home).filterIsInstance<BindNfcCardFragment>().firstOrNull() }
        val code = bind.requireView().findViewById<EditText>(R.id.device_code)
        // a code that no card has: the error, once its animation has ended; then the card's own code
        code.setText("RV9999")
        bind.requireView().findViewById<View>(R.id.confirm_button_container).performClick()
        val error = bind.requireView().findViewById<View>(R.id.text_error)
        assertTrue(AppRun.settleAnimated { error.visibility == View.VISIBLE })
        code.setText("RV4410")
        bind.requireView().findViewById<View>(R.id.confirm_button_container).performClick()

        val card = settleFor { AppRun.visibleFragments(home).filterIsInstance<CardNfcFragment>().firstOrNull() }
        assertEquals("ACTIVE $phone", Backend.nfcCard("RV4410"))
        val serial = card.requireView().findViewById<TextView>(R.id.card_serial_txt)
        assertTrue(AppRun.settleAnimated { serial.text.contains("04A1B2C3D4E5F6") })

        // the card screen's suspend, confirmed
        card.requireView().findViewById<View>(R.id.enable_disable_btn).performClick()
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated { Backend.nfcCard("RV4410") == "SUSPENDED $phone" })
    }

    @Test
    fun theCardScreenShowsTheUsersNameThatArrivesAfterTheCard() {
        AppRun.storedUser(phone, pin) { Backend.issueNfcCard("RV4410", "04A1B2C3D4E5F6"); Backend.setName(phone, "Mario", "Rossi") }
        val card = cardScreenAfterBinding { Backend.slowNextCall("get-profile-data", 1500) }
        val name = card.requireView().findViewById<TextView>(R.id.name_value_txt)
        assertTrue(AppRun.settleAnimated { name.text.toString() == "Mario Rossi" })
    }

    @Test
    fun scanningAMachinesCodeOpensTheQrConnectionScreenForThatMachine() {
        AppRun.storedUser(phone, pin)
        val code = "CN-RVA-A0:43:DB:00:00:FF"
        val home = startLoggedIn()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Camera.phoneWithBackCamera()

        home.findViewById<View>(R.id.qr_code_container).performClick()
        val scanner = AppRun.follow(home)
        AppRun.windowShown(scanner)
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner), code)
        val connection = followAnimated(scanner) { it is QrConnectionActivity }
        // the screens under the QR connection screen are no longer seen; it is not animated (its checks run by time)
        listOf(home, scanner, connection).forEach { AppRun.windowShown(it, false) }
        // the wallet is the machine's one mode: the select-mode screen goes on to the QR connection screen, for that
        // machine, connected by the server
        val screen = shownIn<QrConnectionFragment>(connection)
        val delegate = QrConnectionFragment::class.java.getDeclaredField("viewModel\$delegate").apply { isAccessible = true }
        val viewModel = (delegate.get(screen) as Lazy<*>).value as QrConnectionViewModel
        assertEquals(code, viewModel.utils.scannedQrCode)
        assertEquals("A0:43:DB:00:00:FF", viewModel.utils.getBleAddressFromScannedQrCode())
        val status = screen.requireView().findViewById<TextView>(R.id.status_txt)
        assertTrue(AppRun.settle { status.text == AppRun.app.getString(R.string.connect_vm_state_connected) })
    }

    @Test
    fun aMachineConnectedByItsQrCodeVendsWithTheWalletCreditAndGivesTheReceipt() {
        AppRun.storedUser(phone, pin) { Backend.addCredit(phone, "01", BigDecimal("10.00")) }
        val home = startLoggedIn()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Camera.phoneWithBackCamera()

        home.findViewById<View>(R.id.qr_code_container).performClick()
        val scanner = AppRun.follow(home)
        AppRun.windowShown(scanner)
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner), "CN-RVA-A0:43:DB:00:00:FE")
        val connection = followAnimated(scanner) { it is QrConnectionActivity }
        // the screens under the QR connection screen are no longer seen; it is not animated (its checks run by time)
        listOf(home, scanner, connection).forEach { AppRun.windowShown(it, false) }
        val screen = shownIn<QrConnectionFragment>(connection)
        val status = screen.requireView().findViewById<TextView>(R.id.status_txt)
        assertTrue(AppRun.settle { status.text == AppRun.app.getString(R.string.connect_vm_state_connected) })

        // the machine vends a coffee and tells the server; the screen's next check shows the credit left
        assertTrue(Backend.vendOverQr("A043DB0000FE", "Coffee", BigDecimal("1.20")))
        val credit = screen.requireView().findViewById<TextView>(R.id.credit_txt)
        assertTrue(nextCheck { credit.text.contains("8.80") || credit.text.contains("8,80") })

        screen.requireView().findViewById<View>(R.id.disconnect_btn).performClick()
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()
        // the server ends the session; the screen's next check finds it disconnected and shows the receipt
        assertTrue(nextCheck { AppRun.visibleFragments(connection).any { it is ReceiptFragment } })
        val receipt = AppRun.visibleFragments(connection).filterIsInstance<ReceiptFragment>().first()
        assertTrue(AppRun.settleAnimated { receipt.view?.let { textOf(it).contains("Coffee") } == true })
        assertEquals(BigDecimal("8.80"), Backend.credit(phone, "01"))
    }

    @Test
    fun tappingAMachinesNfcTagWithTheAppClosedStartsTheSearchForThatMachine() {
        AppRun.storedUser(phone, pin)
        MachineTag.phoneWithNfc()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val bluetooth = AppRun.app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(bluetooth).setEnabled(true)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)

        // the tag starts the app: the main page logs in automatically, then looks for the tag's machine
        val main = MachineTag.tapWithTheAppClosed("A0:43:DB:00:00:2A", byteArrayOf(4, 1, 2, 3))
        assertTrue(main is MainPageActivity)
        AppRun.networkAvailable()
        val scanner = shadowOf(bluetooth.bluetoothLeScanner)
        assertTrue(AppRun.settleAnimated { scanner.activeScans.isNotEmpty() })
        assertEquals("A0:43:DB:00:00:2A", scanner.activeScans.single().scanFilters().single().deviceAddress)
    }

    @Test
    fun scanningAFridgesCodeOpensThatFridgesUnlock() {
        AppRun.storedUser(phone, pin)
        val scanner = scannerOnTheHome()
        // the fridge's code is its name, online: type 8
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner.first), "RVA8000921*")
        assertTrue(AppRun.settleAnimated { scanner.first.isFinishing })
        val fridge = AppRun.follow(scanner.first)
        assertTrue("on top: ${fridge.javaClass.name}", fridge is FridgeActivity)
        assertEquals("A0:43:DB:00:03:99", FridgeActivity.getVmFromBundle(fridge.intent.extras!!).bleAddress)
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(fridge).any { it is FridgeTutorialFragment } })
    }

    @Test
    fun scanningAMicroMarketsCodeOpensItsCart() {
        AppRun.storedUser(phone, pin) { Backend.addCredit(phone, "01", BigDecimal("10.00")) }
        val code = Backend.addMicroMarket("01", "MK000931", "Corner shop")
        Backend.addMicroMarketProduct("MK000931", "W5", "Still water", BigDecimal("0.50"))
        val scanner = scannerOnTheHome()
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner.first), code)
        // the code is verified (the check mark's animation), then the scanner gives its result to the main page; the
        // check mark, shown after the window was, plays once the window's visibility reaches it: told at each step
        assertTrue(AppRun.settleAnimated(20000) { AppRun.windowShown(scanner.first); scanner.first.isFinishing })
        // the micro-market's screen opens on its cart, for the shop the server named
        val cart = AppRun.follow(scanner.first)
        assertEquals(MicroMarketActivity::class.java, cart.javaClass)
        val data = MicroMarketActivity.getServiceDataFromBundle(cart.intent.extras!!)!!
        assertEquals("MK000931" to "Corner shop", data.microMarketSerialNumber to data.microMarketName)

        // the cart opens empty; its "add" lists the shop's products, the water alone
        AppRun.windowShown(cart)
        assertTrue(AppRun.settleAnimated { cart.findViewById<View>(R.id.empty_cart_layout)?.visibility == View.VISIBLE })
        // the water's row opened, one piece more, added (to the one the list starts from): back to the cart
        addTheFirstProductTwice(cart, 1)
        val total = cart.findViewById<TextView>(R.id.total_value_txt)
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("1.00").toFormattedAmount() })

        // paid with the wallet's credit, once: the receipt
        cart.findViewById<View>(R.id.checkout_btn).performClick()
        assertTrue(AppRun.settleAnimated { cart.isFinishing })
        assertEquals(ConnectionActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
        assertEquals(0, BigDecimal("9.00").compareTo(Backend.credit(phone, "01")))
    }

    @Test
    fun scanningTheCodeOfAnotherOperatorsSalePointJoinsItsWallet() {
        AppRun.storedUser(phone, pin)
        val scanner = scannerOnTheHome()
        // a machine's code at a sale point of the operator with the prefix CAU (wallet 02), which the user has not joined
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner.first), "CN-CAU-A0:43:DB:00:00:F3")
        val connection = followAnimated(scanner.first) { it is QrConnectionActivity }
        listOf(scanner.second, scanner.first, connection).forEach { AppRun.windowShown(it, false) }
        assertTrue(Backend.walletConsents(phone, "02") != null)
        assertEquals("02", UserWalletDAO.getCurrentWalletBrand())
    }

    @Test
    fun aTotemPaymentThatTheServerFailsIsPaidByTheErrorsRetry() {
        AppRun.storedUser(phone, pin) { Backend.addCredit(phone, "01", BigDecimal("20.00")) }
        val code = Backend.openTotemPayment("01", BigDecimal("3.50"))
        val (scanner, _) = scannerOnTheHome()
        Camera.showToCamera(fragment<ScanQrCodeFragment>(scanner), code)
        val confirmation = followAnimated(scanner) { it is PaymentConfirmationActivity }

        // the server fails the confirmation once: its error's retry pays the same code
        Backend.failNextCall("verify-qr-code")
        confirmation.findViewById<View>(R.id.confirm_btn).performClick()
        assertTrue(AppRun.settleAnimated { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(confirmation).any { it is PaymentReceiptsFragment } })
        assertEquals(BigDecimal("16.50"), Backend.credit(phone, "01"))
    }

    // ---- helpers ----

    /** The logged-in user's home with its QR button pressed: the scanner (first) over the main page (second). */
    private fun scannerOnTheHome(): Pair<Activity, Activity> {
        val home = startLoggedIn()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(AppRun.app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        Camera.phoneWithBackCamera()
        home.findViewById<View>(R.id.qr_code_container).performClick()
        val scanner = AppRun.follow(home)
        AppRun.windowShown(scanner)
        assertTrue(scanner is ScanVendingPointActivity)
        return scanner to home
    }


    /** The account tab's contactless-device card bound by its code (after [beforeConfirm]): the card's screen. */
    private fun cardScreenAfterBinding(beforeConfirm: () -> Unit): CardNfcFragment {
        val home = startLoggedIn()
        home.findViewById<View>(R.id.action_account).performClick()
        val account = settleFor { AppRun.visibleFragments(home).filterIsInstance<AccountFragment>().firstOrNull() }
        val device = account.requireView().findViewById<View>(R.id.contactless_device_card)
        assertTrue(AppRun.settle { device.isShown })
        device.performClick()
        val bind = settleFor { AppRun.visibleFragments(home).filterIsInstance<BindNfcCardFragment>().firstOrNull() }
        bind.requireView().findViewById<EditText>(R.id.device_code).setText("RV4410")
        beforeConfirm()
        bind.requireView().findViewById<View>(R.id.confirm_button_container).performClick()
        return settleFor { AppRun.visibleFragments(home).filterIsInstance<CardNfcFragment>().firstOrNull() }
    }

    private inline fun <reified T : Fragment> shownIn(activity: Activity): T {
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(activity).any { it is T } })
        return AppRun.visibleFragments(activity).filterIsInstance<T>().first()
    }

    /** Lets the QR connection screen's poll period (2 s) pass, a few times at most, until [done] holds. */
    private fun nextCheck(done: () -> Boolean): Boolean {
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
            if (AppRun.settle(3000, done)) return true
        }
        return false
    }

    /** The text of every TextView under [view]. */
    private fun textOf(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { textOf(view.getChildAt(it)) }
        else -> ""
    }

    /** The stored user's app starts and logs in automatically: the home page. */
    private fun startLoggedIn(): Activity {
        val top = AppRun.start()
        // the phone announces its network to the callbacks the app registered (NetworkConnectionMonitor)
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        assertTrue(top is MainPageActivity)
        AppRun.windowShown(top)
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        return top
    }

    private inline fun <reified T : Fragment> fragment(activity: Activity): T =
        settleFor { AppRun.visibleFragments(activity).filterIsInstance<T>().firstOrNull() }

    private fun <T : Any> settleFor(get: () -> T?): T {
        var found: T? = null
        assertTrue(AppRun.settleAnimated { found = get(); found != null })
        return found!!
    }

    /** Follows the activities the app starts while its animations run, until [wanted] is on top. */
    private fun followAnimated(from: Activity, wanted: (Activity) -> Boolean): Activity {
        var top = from
        AppRun.settleAnimated {
            top = AppRun.follow(top, 500)
            AppRun.windowShown(top)
            wanted(top)
        }
        assertTrue("on top: ${top.javaClass.name}", wanted(top))
        return top
    }
}
