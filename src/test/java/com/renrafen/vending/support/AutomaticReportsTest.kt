/*
 * Every report is reached through openCreditReport, which seeds the server with ticket automation
 * and any data the report needs. It then walks the support tab, the report list, the credit
 * problem and the chosen title, matching rows by their shown text. Each test fills its fragment
 * and reads the ticket the server stored through Backend.tickets, expecting exactly one. Amounts
 * are compared with compareTo so that scale does not matter. The sale-point case also sets up
 * Bluetooth, location and a VendingMachine so that the scan can find it.
 */
package com.renrafen.vending.support

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.ReportCreditProblemActivity
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsActivity
import com.renrafen.vending.ui.automatic_reports.online_recharge.OnlineRechargeReportFragment
import com.renrafen.vending.ui.automatic_reports.product_dispensing.DispensingProductFragment
import com.renrafen.vending.ui.automatic_reports.other_report.OtherCreditReportFragment
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.SalePointRechargeReportFragment
import com.renrafen.vending.ui.automatic_reports.sale_point_recharge.scan_section.ScanSalePointForReportFragment
import com.renrafen.vending.stubs.vm.VendingMachine
import org.robolectric.Shadows.shadowOf
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.math.BigDecimal

// The automatic reports of a credit problem (the operator runs them on the wallet): the online-recharge report, which
// the server checks against the wallet's recharges at once, the report of another credit problem, a product not
// delivered for a purchase chosen and a recharge at a sale point for the machine found nearby.
@RunWith(AndroidJUnit4::class)
class AutomaticReportsTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * The assertion waits until some view of the list shows exactly the text. When it fails, its
     * message gives the row count, item count, height and every text seen. The row clicked is the
     * list's direct child that contains the text, so only rows already laid out can match, and
     * first throws if none does.
     */
    private fun clickRowWithText(list: RecyclerView, text: String) {
        assertTrue("rows ${list.childCount} of ${list.adapter?.itemCount}, height ${list.height}: " +
            AppRun.views(list).mapNotNull { (it as? TextView)?.text }.joinToString(),
            AppRun.settle { AppRun.views(list).any { (it as? TextView)?.text?.toString() == text } })
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == text } }.performClick()
    }

    /** From the start to the credit problem's report of [title]: support tab, report list, credit problem. */
    private fun openCreditReport(phone: String, title: Int, onServer: () -> Unit = {}): Activity {
        // Ticket automation and onServer both run while the user is stored, so the server holds
        // their data before the app starts.
        AppRun.storedUser(phone) { Backend.enableTicketAutomation(phone, "01"); onServer() }
        val main = AppRun.start()
        AppRun.networkAvailable()
        // Navigation waits until the local wallet brand is 01, the wallet seeded on the server.
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
        // The title is a string resource id, and each row is matched against its resolved text
        // from getString.
        clickRowWithText(main.findViewById(R.id.report_rv), main.getString(R.string.credit_problem))
        val credit = AppRun.follow(main)
        assertTrue(credit is ReportCreditProblemActivity)
        clickRowWithText(credit.findViewById(R.id.report_rv), main.getString(title))
        val report = AppRun.follow(credit)
        assertTrue(report is AutomaticReportsActivity)
        return report
    }

    @Test
    fun anOnlineRechargeReportFindsTheRechargeCredited() {
        val phone = "+393331300041"
        val report = openCreditReport(phone, R.string.online_recharge_issue_title) {
            Backend.recharge(phone, "01", BigDecimal("10.00"))
        }
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is OnlineRechargeReportFragment } })
        val gotIt = report.findViewById<Button>(R.id.gotItButton)
        assertTrue(AppRun.settle(8000) { gotIt.isShown })
        // The result names the 10.00 seeded as a recharge.
        assertEquals("Your online recharge of 10.00 was credited to your wallet.",
            report.findViewById<TextView>(R.id.endDiagnosticSubtitle).text.toString())
        val ticket = Backend.tickets(phone).single()
        // The server closes the online-recharge ticket at once when it finds the recharge
        // credited, so the single ticket is already CLOSED.
        assertEquals("CREDIT_PAYPAL", ticket["ticketSubtype"])
        assertEquals("CLOSED", ticket["ticketStatus"])
        gotIt.performClick()
        // Got it finishes the report activity.
        assertTrue(report.isFinishing)
    }

    @Test
    fun anotherCreditProblemIsSentAsATicketOnceWhileOpen() {
        val phone = "+393331300042"
        val report = openCreditReport(phone, R.string.other_problem_bottom_sheet)
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is OtherCreditReportFragment } })
        // The amount field takes cents: typing 375 gives a ticket amount of 3.75.
        report.findViewById<EditText>(R.id.valueCreditAmount).setText("375")
        report.findViewById<EditText>(R.id.valueNote).setText("The machine took my coins")
        report.findViewById<View>(R.id.sendReportBtn).performClick()
        // the confirmation of the amount, then the server's answer
        assertTrue(AppRun.settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.alertPrimary_btn)!!.performClick()
        assertTrue(AppRun.settle { Backend.tickets(phone).isNotEmpty() })
        val ticket = Backend.tickets(phone).single()
        assertEquals("CREDIT_OTHER", ticket["ticketSubtype"])
        assertEquals("The machine took my coins", ticket["ticketNotes"])
        // compareTo ignores scale, so 3.75 matches whether the server keeps 3.75 or 3.750.
        assertEquals(0, BigDecimal("3.75").compareTo(ticket["ticketCreditAmount"] as BigDecimal))
        // This ticket stays OPEN, unlike the online-recharge ticket, which is CLOSED.
        assertEquals("OPEN", ticket["ticketStatus"])
    }

    @Test
    fun aProductNotDeliveredIsReportedForThePurchaseChosen() {
        val phone = "+393331300044"
        val report = openCreditReport(phone, R.string.product_delivery_problem_bottom_sheet) {
            Backend.recharge(phone, "01", BigDecimal("10.00"))
            // One recharge and then one purchase of 1.50 at the given address, so the purchase
            // list shows a single row.
            Backend.purchase(phone, "01", BigDecimal("1.50"), "AA:BB:CC:DD:EE:44")
        }
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is DispensingProductFragment } })
        // the wallet's purchase, then the problem
        val purchases = report.findViewById<RecyclerView>(R.id.transactionCardRecycler)
        // childCount counts laid-out rows, so exactly one purchase row must be drawn before it is
        // chosen.
        assertTrue(AppRun.settle { purchases.childCount == 1 })
        purchases.getChildAt(0).performClick()
        report.findViewById<View>(R.id.continueBtn).performClick()
        clickRowWithText(report.findViewById(R.id.detailCardRecycler), "The product was not delivered")
        val send = report.findViewById<View>(R.id.sendReportBtn)
        assertTrue(send.isEnabled)
        send.performClick()

        assertTrue(AppRun.settle { Backend.tickets(phone).isNotEmpty() })
        val ticket = Backend.tickets(phone).single()
        assertEquals("CREDIT_PRODUCT_DELIVERY", ticket["ticketSubtype"])
        assertEquals("PRODUCT_NOT_DELIVERED", ticket["ticketIssueCode"])
        // The ticket's amount is the 1.50 of the purchase chosen; it is not typed in.
        assertEquals(0, BigDecimal("1.50").compareTo(ticket["ticketCreditAmount"] as BigDecimal))
    }

    @Test
    fun aRechargeAtASalePointIsReportedForTheMachineFoundNearby() {
        val phone = "+393331300045"
        val report = openCreditReport(phone, R.string.vm_recharge_issue_title)
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is SalePointRechargeReportFragment } })
        report.findViewById<EditText>(R.id.valueCreditAmount).setText("375")
        report.findViewById<EditText>(R.id.valueNote).setText("The machine kept my banknote")
        // the phone, with Bluetooth and location on, looks for the machines nearby
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // The machine is installed with a Bluetooth address and a second identifier; it starts
        // advertising only later.
        val machine = VendingMachine("A0:43:DB:00:00:E5", "RVA1000229").install(AppRun.app)
        report.findViewById<View>(R.id.sendReportBtn).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is ScanSalePointForReportFragment } })
        val scanner = shadowOf(AppRun.app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
        // Advertising waits until the app has an active Bluetooth LE scan, so the machine is not
        // advertised before anyone listens.
        assertTrue(AppRun.settle { scanner.activeScans.isNotEmpty() })
        machine.advertise(AppRun.app)
        // the search ends after its time with the machine found; the user picks it
        val machines = report.findViewById<RecyclerView>(R.id.vmRecycler)
        // The longer limit covers the search, which lists the machine only after its time runs
        // out.
        assertTrue(AppRun.settleAnimated(10000) { machines.childCount == 1 })
        machines.getChildAt(0).performClick()

        assertTrue(AppRun.settle { Backend.tickets(phone).isNotEmpty() })
        val ticket = Backend.tickets(phone).single()
        assertEquals("CREDIT_WALLET", ticket["ticketSubtype"])
        // The ticket's machine serial is the Bluetooth address without colons: A0:43:DB:00:00:E5
        // becomes A043DB0000E5. It is not the second identifier.
        assertEquals("A043DB0000E5", ticket["ticketSerialNumberVm"])
        // Again, typing 375 gives 3.75.
        assertEquals(0, BigDecimal("3.75").compareTo(ticket["ticketCreditAmount"] as BigDecimal))
        assertEquals("The machine kept my banknote", ticket["ticketNotes"])
    }
}
