/*
 * Follows a report that needs a machine nearby into the permissions centre. Bluetooth is off,
 * while the Bluetooth and location permissions are granted and location is in high-accuracy mode,
 * so Bluetooth should be the only card. The intent the main page started is replayed into a
 * PermissionsActivity built separately. The test keeps that activity's controller, so it can pause
 * and resume it after turning Bluetooth on.
 */
package com.renrafen.vending.account

import android.Manifest
import android.bluetooth.BluetoothManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import com.renrafen.vending.ui.permissions.CentralPermissionsFragment
import com.renrafen.vending.ui.permissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The permissions centre: a report that needs a machine nearby finds Bluetooth off, the centre shows a card for
// it whose button opens the system's Bluetooth settings; back from there with Bluetooth on, the centre closes.
@RunWith(AndroidJUnit4::class)
class PermissionsCentreTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun bluetoothOffIsShownAsACardAndTheCentreClosesOnceItIsOn() {
        AppRun.storedUser("+393331500101")
        val adapter = AppRun.app.getSystemService(BluetoothManager::class.java).adapter
        // Only Bluetooth is switched off; the grants and the location mode below are set so that
        // they raise no cards of their own.
        shadowOf(adapter).setEnabled(false)
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        // High-accuracy mode means location is on, so only Bluetooth is off when the report asks
        // for a nearby machine.
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })

        // the report list, from the support tab's report card
        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
        val reports = main.findViewById<RecyclerView>(R.id.report_rv)
        val soldOut = main.getString(R.string.product_soldout)
        // Waits until some view under the report list shows the sold-out label.
        assertTrue(AppRun.settle { AppRun.views(reports).any { (it as? TextView)?.text?.toString() == soldOut } })
        (0 until reports.childCount).map { reports.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == soldOut } }.performClick()

        // The centre is not launched by itself here; the intent that the main page started is
        // taken, and Robolectric builds the activity from it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PermissionsActivity::class.java.name, intent.component!!.className)
        // setup runs create, start, post-create, resume and visible in turn.
        val controller = Robolectric.buildActivity(PermissionsActivity::class.java, intent).setup()
        val centre = controller.get()
        assertTrue(AppRun.settle { AppRun.visibleFragments(centre).any { it is CentralPermissionsFragment } })
        val cards = centre.findViewById<RecyclerView>(R.id.go_to_settings_rv)
        // Exactly one card, for Bluetooth, since the permissions were granted and location is on.
        assertTrue(AppRun.settle { cards.visibility == View.VISIBLE && cards.childCount == 1 })

        cards.getChildAt(0).findViewById<View>(R.id.action_btn).performClick()
        // The card's button only asks the system for its Bluetooth settings; the test just reads
        // the started intent.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(centre).nextStartedActivity.action)

        // back from the system's settings with Bluetooth on
        shadowOf(adapter).setEnabled(true)
        // Pausing and resuming the controller stands for the return from the settings screen; on
        // resume the centre finds Bluetooth on and finishes.
        controller.pause().resume()
        assertTrue(AppRun.settle { centre.isFinishing })
    }
}
