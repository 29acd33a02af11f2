/*
 * Checks the fridge report end to end against the test server. Each test registers a fridge office
 * and a fridge for a stored user, then fridgeScanOfTheReport drives the app from the main page to
 * a running Bluetooth scan. The first test feeds scan results by hand through the shadowed scanner
 * and checks the ticket the server stored. The second leaves the screen and checks that the scan
 * stopped. Every UI step is followed by an asserted settle, so the next click only happens once
 * the screen it needs is shown.
 */
package com.renrafen.vending.support

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import com.renrafen.vending.ui.reports.ReportsActivity
import com.renrafen.vending.ui.reports.fridge_report.FridgeReportFragment
import com.renrafen.vending.ui.reports.fridge_report.scan.ScanFridgeForReportFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

// The fridge report of the support tab's report list (shown to wallets of a brand with fridges): the user describes
// the problem, then picks the fridge among those that the phone finds over Bluetooth; the server opens a FRIDGE
// ticket for that fridge.
@RunWith(AndroidJUnit4::class)
class FridgeReportTest {

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() = Backend.closeFridgeOffices("01")

    /**
     * Sets up the server side only: office "OF1" of wallet brand "01" and a fridge known by its
     * Bluetooth address without colons. So "A0:43:DB:00:09:31" is stored as "A043DB000931", the
     * value the ticket's serial field is later compared with.
     */
    private fun fridgeAtTheOffice(address: String) {
        Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
        Backend.addFridge("01", "OF1", address.replace(":", ""))
    }

    // Bluetooth on, nearby-devices and location allowed, location on; from the support tab's report list the
    // fridge report is sent with its problem (at the time shown, now) and the scan for the fridges nearby runs
    private fun fridgeScanOfTheReport(): Triple<Activity, Activity, BluetoothAdapter> {
        // The adapter, the permissions and the location mode are all set before AppRun.start, so
        // Bluetooth is already usable when the report later asks for the scan.
        val adapter = AppRun.app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val main = AppRun.start()
        AppRun.networkAvailable()
        // The clicks wait until the stored user's current wallet is brand "01", the brand the
        // fridge office was added under.
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })

        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
        val reports = main.findViewById<RecyclerView>(R.id.report_rv)
        val title = main.getString(R.string.report_fridge_reservation_card_title)
        // Rows are looked up by the title text, not by position: the row whose views contain the
        // fridge report title is clicked, and first throws if no row has it.
        assertTrue(AppRun.settle { AppRun.views(reports).any { (it as? TextView)?.text?.toString() == title } })
        (0 until reports.childCount).map { reports.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == title } }.performClick()
        // follow returns the activity the click started; the fridge report is a fragment inside
        // ReportsActivity.
        val report = AppRun.follow(main)
        assertTrue(report is ReportsActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is FridgeReportFragment } })

        report.findViewById<EditText>(R.id.valueNote).setText("The door does not close")
        report.findViewById<View>(R.id.sendReportBtn).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(report).any { it is ScanFridgeForReportFragment } })
        // The helper returns only once the shadow scanner holds a callback, so callers can deliver
        // results to scanCallbacks.first() at once.
        assertTrue(AppRun.settle { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() })
        // main is returned for the back-navigation test, report for its views, and adapter to
        // build remote devices.
        return Triple(main, report, adapter)
    }

    @Test
    fun aFridgeProblemIsReportedForTheFridgeFoundNearby() {
        // storedUser runs the set-up block, here the fridge at the office, for the user; the
        // returned phone is the key for Backend.tickets.
        val phone = AppRun.storedUser("+393331300931") { fridgeAtTheOffice("A0:43:DB:00:09:31") }
        val (_, report, adapter) = fridgeScanOfTheReport()
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val fridge = adapter.getRemoteDevice("A0:43:DB:00:09:31")
        shadowOf(fridge).setName("RVA8000931")
        val machine = adapter.getRemoteDevice("A0:43:DB:00:09:32")
        shadowOf(machine).setName("RVA1000932")
        // Both results go through the first registered callback with callback type 1 and rssi -50.
        // The two devices differ in address and name, and only the first address is a fridge on
        // the server.
        scanner.scanCallbacks.first().onScanResult(1, ScanResult(fridge, null, -50, 0))
        scanner.scanCallbacks.first().onScanResult(1, ScanResult(machine, null, -50, 0))
        // the scan ends after its time: the fridge only is listed (the vending machine is no fridge)
        val fridges = report.findViewById<RecyclerView>(R.id.vmRecycler)
        assertTrue(AppRun.settleAnimated { fridges.childCount > 0 })
        // settleAnimated waits for the first row; then exactly one row must be there, so the
        // second device was not listed.
        assertEquals(1, fridges.childCount)
        fridges.getChildAt(0).performClick()

        assertTrue(AppRun.settleAnimated { Backend.tickets(phone).isNotEmpty() })
        // single requires exactly one ticket for the phone. Its fields carry the note typed in the
        // helper, the fridge address without colons and that fridge's office.
        val ticket = Backend.tickets(phone).single()
        assertEquals("FRIDGE", ticket["ticketType"])
        assertEquals("The door does not close", ticket["ticketNotes"])
        assertEquals("A043DB000931", ticket["ticketSerialNumberVm"])
        assertEquals("OF1", ticket["fridgeOffice"])
    }

    @Test
    fun leavingTheFridgeSearchStopsTheBluetoothScan() {
        AppRun.storedUser("+393331300932") { fridgeAtTheOffice("A0:43:DB:00:09:33") }
        val (main, report, adapter) = fridgeScanOfTheReport()
        val scanner = shadowOf(adapter.bluetoothLeScanner)

        // the user leaves while the phone is still scanning: the scan stops with the screen
        (report as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back must return to the main page, and the shadow scanner must then hold no callback any
        // more.
        assertTrue(AppRun.follow(report) === main)
        assertTrue(AppRun.settle { scanner.scanCallbacks.isEmpty() })
    }
}
