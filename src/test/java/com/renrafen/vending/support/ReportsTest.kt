/*
 * Sends support reports from the main page and checks the tickets the test backend records for the
 * one phone every test uses. startLoggedIn logs in through the client, stores the login the way
 * the app reads it, and starts on the main page. openReportList reaches the report list through
 * the support tab once the wallet brand is "01". clickRowWithText picks a row by its text. Each
 * report screen is followed from the main page, and its result goes back through giveResult. Tests
 * then check that the backend holds exactly one ticket with the expected fields and that the main
 * page shows the CORRECTLY_SENT_TAG fragment.
 */
package com.renrafen.vending.support

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity
import com.renrafen.vending.ui.activity.ReportFaultActivity
import com.renrafen.vending.ui.activity.ReportProductSoldOutActivity
import com.renrafen.vending.ui.activity.ReportSelectVMActivity
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.fragment.SendReportFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.util.network.SmartVendingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Reports from the main page's report list: a machine fault and a sold-out product (of a machine listed by the name
// the server gives it) become tickets of the server, which the app confirms.
@RunWith(AndroidJUnit4::class)
class ReportsTest {

    /**
     * Every test uses this phone, and each reads Backend.tickets(phone).single(), which needs
     * exactly one ticket for it.
     */
    private val phone = "+393331300013"

    @Before
    fun startServer() = AppRun.startBackend()

    /** A stored user, logged in as the log-in screen leaves it; the app starts on the main page. */
    private fun startLoggedIn(): MainPageActivity {
        Backend.addUser(phone, "135791")
        // The login is called directly and blocked on with blockingGet, so its tokens and profile
        // exist before anything is stored.
        val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, "135791", false, true, false, "IT").blockingGet()
        // The same password as addUser is saved alongside the tokens, expiry and login flags the
        // response carries.
        UserDAO.saveUserFirstLoginData(login.userProfile, "135791", login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
        val top = AppRun.start()
        // start returns the top activity, which must already be the main page before it is cast.
        assertTrue(top is MainPageActivity)
        return top as MainPageActivity
    }

    /** The report list, from the support tab's report card (the support tab from the bottom navigation). */
    private fun openReportList(main: MainPageActivity) {
        AppRun.networkAvailable()
        // Navigation waits for the wallet brand to be "01", the brand the fault test later expects
        // on its ticket.
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
    }

    private fun clickRowWithText(list: RecyclerView, text: String) {
        // The result of settle is ignored; if no row shows the text, first throws
        // NoSuchElementException instead. Only rows currently laid out as children are searched,
        // each through AppRun.views of the row.
        AppRun.settle { AppRun.views(list).any { (it as? TextView)?.text?.toString() == text } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == text } }
        row.performClick()
    }

    /** The report closes: the main page gets the result of the report it started for request 4, as the system gives it back. */
    private fun giveResult(main: Activity, report: Activity) = assertTrue(AppRun.follow(report) === main)

    @Test
    fun machineFaultIsSentAsATicketAndConfirmed() {
        val main = startLoggedIn()
        openReportList(main)
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.fault_report))
        val report = AppRun.follow(main)
        assertTrue(report is ReportFaultActivity)

        // The machine-off card sends the fault at once; the screen finishes when it is done.
        report.findViewById<View>(R.id.shutDownVmCard).performClick()
        assertTrue(AppRun.settle { report.isFinishing })

        val ticket = Backend.tickets(phone).single()
        assertEquals("FAULT", ticket["ticketType"])
        assertEquals("FAULT_VM_OFF", ticket["ticketSubtype"])
        assertEquals("01", ticket["walletBrand"])
        // The result code is read from the report's shadow before giveResult hands it back to the
        // main page.
        assertEquals(Activity.RESULT_OK, shadowOf(report).resultCode)
        assertTrue(SupportHistoryManager.wallethasTicketHistory())
        giveResult(main, report)
        // The main page shows its confirmation only once it has the report's result.
        assertTrue(AppRun.settle { main.supportFragmentManager.findFragmentByTag("CORRECTLY_SENT_TAG") != null })
    }

    @Test
    fun boxLightsAreAskedBeforeTheFaultIsSent() {
        val main = startLoggedIn()
        openReportList(main)
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.fault_report))
        val report = AppRun.follow(main)

        report.findViewById<View>(R.id.checkBocCard).performClick()
        // The box-lights card asks through an AppCompat list dialog; item 1 is the answer that
        // sends FAULT_LED_OFF.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog.listView).performItemClick(1)
        assertTrue(AppRun.settle { report.isFinishing })

        assertEquals("FAULT_LED_OFF", Backend.tickets(phone).single()["ticketSubtype"])
    }

    @Test
    fun soldOutProductOfTheChosenMachineIsSentAsATicket() {
        val main = startLoggedIn()
        // Bluetooth on, nearby-devices permission granted, location on: the machine list opens
        val adapter = AppRun.app.getSystemService(BluetoothManager::class.java).adapter
        // Bluetooth on, the nearby-devices and location permissions granted, and location mode
        // high accuracy are all set before the list opens.
        shadowOf(adapter).setEnabled(true)
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // the phone tells the app's network listener that the network is there, as it does on a phone with internet
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        openReportList(main)
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.product_soldout))
        val select = AppRun.follow(main)
        assertTrue(select is ReportSelectVMActivity)

        // a machine of the user's wallet, which the server knows by name, answers the scan
        Backend.addMachine("01", "RVA1234567", "Lobby coffee machine", "001122334455")
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        // The scanned device advertises the serial; the row must show the server's display name
        // for it instead.
        shadowOf(device).setName("RVA1234567")
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        assertTrue(AppRun.settle { scanner.scanCallbacks.isNotEmpty() })
        // The result goes to the first registered scan callback, with callback type 1, a signal of
        // -50 and no scan record.
        scanner.scanCallbacks.first().onScanResult(1, ScanResult(device, null, -50, 0))
        val machines = select.findViewById<RecyclerView>(R.id.vendingMachineList)
        assertTrue(AppRun.settle { machines.childCount == 1 })
        val name = machines.getChildAt(0).findViewById<TextView>(R.id.item_serial_txt)
        assertTrue(AppRun.settle { name.text.toString() == "Lobby coffee machine" })
        machines.getChildAt(0).performClick()
        // Picking the row finishes the selection at once, with no wait, and returns the device's
        // Bluetooth address.
        assertTrue(select.isFinishing)
        assertEquals("00:11:22:33:44:55", shadowOf(select).resultIntent.getStringExtra(ReportSelectVMActivity.EXTRA_DEVICE_ADDRESS))

        // back on the main page with the machine, which opens the sold-out report
        val soldOut = AppRun.follow(select)
        assertTrue(soldOut is ReportProductSoldOutActivity)
        soldOut.findViewById<EditText>(R.id.requestSoldOutProductText).setText("Sparkling water")
        soldOut.findViewById<View>(R.id.send_report_btn).performClick()
        assertTrue(AppRun.settle { soldOut.isFinishing })

        val ticket = Backend.tickets(phone).single()
        assertEquals("SOLD_OUT", ticket["ticketType"])
        assertEquals("Sparkling water", ticket["ticketNotes"])
        // The ticket's machine field holds the Bluetooth address from the selection, not the
        // advertised serial.
        assertEquals("00:11:22:33:44:55", ticket["ticketSerialNumberVm"])
        giveResult(main, soldOut)
        assertTrue(AppRun.settle { main.supportFragmentManager.findFragmentByTag("CORRECTLY_SENT_TAG") != null })
    }

    @Test
    fun aCreditProblemIsSentAfterItsScreenIsMadeAgain() {
        val main = startLoggedIn()
        openReportList(main)
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.credit_problem))
        val credit = AppRun.follow(main)
        assertTrue(credit is ReportCreditProblemActivity)
        // The credit-problem screen has its own report_rv; the row text comes from main's
        // resources.
        clickRowWithText(credit.findViewById(R.id.report_rv), main.getString(R.string.vm_recharge_issue_title))
        assertTrue(AppRun.settle { AppRun.visibleFragments(credit).any { it is SendReportFragment } })

        // the phone turns: the screen is made again, the form still on top
        credit.recreate()
        AppRun.settle(500)
        val form = AppRun.follow(main)
        // The followed activity must be a new instance that still shows the send form on top.
        assertTrue(form !== credit && AppRun.visibleFragments(form).any { it is SendReportFragment })
        form.findViewById<EditText>(R.id.valueCreditAmount).setText("375")
        form.findViewById<EditText>(R.id.valueNote).setText("The machine kept my banknote")
        form.findViewById<View>(R.id.sendReportBtn).performClick()
        assertTrue(AppRun.settle { form.isFinishing })

        val ticket = Backend.tickets(phone).single()
        assertEquals("CREDIT", ticket["ticketType"])
        // Sending from the recreated form must still yield one CREDIT ticket with the
        // CREDIT_WALLET subtype.
        assertEquals("CREDIT_WALLET", ticket["ticketSubtype"])
    }
}
