/*
 * Checks that touching a micro-market door's tag unlocks it and names the shop. The backend is
 * started before the test, and the user and a door of shop MK000912 are seeded through
 * AppRun.storedUser. touchTheDoorsTag then drives the app to the micro-market screen, and the test
 * waits for the title that holds the shop's name. At the end the test calls relock on the door.
 */
package com.renrafen.vending.micromarket

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.stubs.vm.Fridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// Unlocking a micro-market's door: the phone touches the tag on the door, the app finds the door's lock over Bluetooth
// LE (stubs/vending-machine's Fridge, the same lock as a smart fridge's), whose name gives type 7: the micro-market
// screen shows its tutorial, opens a session with the lock, which unlocks the door, and names the shop (get-vm-info).
@RunWith(AndroidJUnit4::class)
class MicroMarketUnlockTest {

    private val phone = "+393331000912"
    private val address = "A0:43:DB:00:09:12"
    /**
     * The door is built lazily on its first use in the test, after startServer, with the same
     * pattern of Fridge arguments as the other door tests.
     */
    private val door by lazy { Fridge(address, "RVA7000912") { 0 } }

    @Before
    fun startServer() = AppRun.startBackend()

    private fun microMarketOfTheOffice() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        // No products are seeded, because this test stops at the unlocked screen and never opens a
        // cart.
        Backend.addMicroMarketDoor("01", "MK000912", "Corner shop", address.replace(":", ""))
    }

    @Test
    fun touchingTheDoorsTagShowsTheTutorialAndUnlocksTheDoor() {
        AppRun.storedUser(phone) { microMarketOfTheOffice() }
        // a door of type 7 (its name): the micro-market screen, its tutorial, then a session with the door's lock,
        // which unlocks the door; the screen names the shop
        val shop = touchTheDoorsTag(door, address)
        val title = shop.findViewById<TextView>(R.id.title_txt)
        assertTrue(AppRun.settleAnimated {
            // The title is the unlocked string resource, a newline, and the shop name "Corner
            // shop" given to addMicroMarketDoor.
            title.text.toString() == AppRun.app.getString(R.string.micro_market_scan_unlocked_title) + "\nCorner shop"
        })
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.description_txt).visibility)
        // The test ends by calling relock on the Fridge.
        door.relock()
    }
}
