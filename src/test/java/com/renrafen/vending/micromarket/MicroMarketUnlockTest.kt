package com.renrafen.vending.micromarket

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.micro_market.MicroMarketActivity
import com.renrafen.vending.ui.micro_market.tutorial.MicroMarketTutorialFragment
import com.renrafen.vending.ui.micro_market.unlock.MicroMarketUnlockFridgeFragment
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

// Unlocking a micro-market's door: the phone touches the tag on the door, the app finds the door's lock over Bluetooth
// LE (stubs/vending-machine's Fridge, the same lock as a smart fridge's), whose name gives type 7: the micro-market
// screen shows its tutorial, opens a session with the lock, which unlocks the door, and names the shop (get-vm-info);
// then the server's rules.
@RunWith(AndroidJUnit4::class)
class MicroMarketUnlockTest {

    private val phone = "+393331000912"
    private val address = "A0:43:DB:00:09:12"
    private val door by lazy { Fridge(address, "RVA7000912") { 0 } }

    @Before
    fun startServer() = AppRun.startBackend()

    private fun microMarketOfTheOffice() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000912", "Corner shop", address.replace(":", ""))
    }

    @Test
    fun touchingTheDoorsTagShowsTheTutorialAndUnlocksTheDoor() {
        AppRun.storedUser(phone) { microMarketOfTheOffice() }
        AppRun.start()
        AppRun.networkAvailable()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        door.install(AppRun.app)
        val tap = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, null, AppRun.app, MainPageActivity::class.java)
            .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(byteArrayOf(4, 9, 1, 2), intArrayOf(), arrayOf(), 0L))
            .putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(4, 9, 1, 2))
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(arrayOf(
                NdefRecord.createTextRecord("en", address), NdefRecord.createApplicationRecord(AppRun.app.packageName)))))
        val main: Activity = Robolectric.buildActivity(MainPageActivity::class.java, tap).setup().get()
        AppRun.windowShown(main)
        val scanner = shadowOf(AppRun.app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeScanner)
        assertTrue(AppRun.settleAnimated { scanner.activeScans.isNotEmpty() })
        door.advertise(AppRun.app)
        // the shown window's frames run as time passes
        assertTrue(AppRun.settleAnimated { shadowOf(main).peekNextStartedActivity() != null })

        // a door of type 7 (its name): the micro-market screen
        val shop = AppRun.follow(main)
        assertEquals(MicroMarketActivity::class.java, shop.javaClass)
        // the first time, the micro-market tutorial; the user starts
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is MicroMarketTutorialFragment } })
        shop.findViewById<View>(R.id.start_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is MicroMarketUnlockFridgeFragment } })

        // the app opens a session with the door's lock, which unlocks the door; the screen names the shop
        assertTrue(AppRun.settleAnimated(10000) { door.inSession() })
        val title = shop.findViewById<TextView>(R.id.title_txt)
        assertTrue(AppRun.settleAnimated {
            title.text.toString() == AppRun.app.getString(R.string.micro_market_scan_unlocked_title) + "\nCorner shop"
        })
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.description_txt).visibility)
        door.relock()
    }

    @Test
    fun theServerTypesAndNamesOnlyMicroMarketDoors() {
        AppRun.storedUser(phone) { microMarketOfTheOffice() }
        AppRun.start()
        AppRun.networkAvailable()
        val repository = MicroMarketRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))
        runBlocking {
            // a micro-market's door: type 7 and the time the unlocked door waits
            val shop = VmUtil.parseVendingMachine(address, "RVA7000912")
            val start = (repository.startConnection(shop, false) as ResultWrapper.Success).response
            assertEquals(7, start.vmTypeCod)
            assertEquals(15, start.fridgeDoorLockedTime)
            // another machine is not typed as one
            val other = VmUtil.parseVendingMachine("A0:43:DB:00:09:13", "RVA1000913")
            assertNull((repository.startConnection(other, false) as ResultWrapper.Success).response.vmTypeCod)

            // the machine info lists the door with its serial and name, not the other machine
            val info = Realm.getDefaultInstance().use { repository.retrieveVmInfos(listOf(shop, other), it) }
            assertEquals(listOf("MK000912" to "Corner shop"), info.map { it.serial to it.nameToShow })
        }
    }
}
