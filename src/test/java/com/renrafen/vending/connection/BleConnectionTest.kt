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
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

// Connecting to a vending machine over Bluetooth LE and buying with the wallet's credit or a free vend, from the home
// tab's connect button through the machine list and the connection screen, and the receipt after disconnecting;
// the machine is stubs/vending-machine.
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

    /** From the home tab to the connection screen of [machine], connected. */
    private fun connect(): Activity {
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
        assertTrue(AppRun.settle(10000) { AppRun.visibleFragments(connection).any { it is VmConnectionFragment } })
        assertTrue(AppRun.settle(10000) { machine.inSession() })
        return connection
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
}
