/*
 * Drives the fridge catalogue's add-by-number flow against the test backend, start to finish. The
 * backend is seeded inside storedUser's block before AppRun.start, so the fridge screen's first
 * requests already find the offices and the reservation fridge. The test reaches the fridge screen
 * through the home page's first service banner. It then submits the add form twice, first with a
 * number the server rejects and then with the seeded one. The result is checked twice: on screen
 * by the fragments that remain, and on the server by calling the app's own
 * FridgeReservationRepository.
 */
package com.renrafen.vending.fridge

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.points_of_sale.FridgePointsOfSaleFragment
import com.renrafen.vending.ui.fridge.points_of_sale.add.AddPointOfSaleFragment
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// The fridge catalogue's points of sale: the user adds a fridge by the number on it (fridge/add); an unknown number
// shows the server's message under the field, a fridge of the brand joins the user's fridges and the list comes back.
@RunWith(AndroidJUnit4::class)
class FridgePointOfSaleAddTest {

    private val phone = "+393331000961"

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() {
        // Both kinds of seed are closed, offices and reservation fridges, because this test adds
        // both under the same key.
        Backend.closeFridgeOffices("01")
        Backend.closeReservationFridges("01")
    }

    /**
     * Fails the test unless a fragment of type T becomes visible within settle's 8000 limit;
     * reified T lets the `is T` check run on the real type at runtime.
     */
    private inline fun <reified T> shows(activity: Activity) =
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(activity).any { it is T } })

    @Test
    fun aFridgeIsAddedByItsNumberFromThePointsOfSale() {
        // Seeding runs here, before AppRun.start below, so the offices and the fridge exist by the
        // time the app first asks for them.
        AppRun.storedUser(phone) {
            // two offices: with one, the screen opens its products at once
            Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
            Backend.addFridgeOffice("01", "OF2", "Warehouse", "Turin", "Corso Francia 5")
            // The fridge belongs to OF1, the first of the two offices.
            Backend.addReservationFridge("01", "FR100200", "Canteen fridge", "Ground floor", "OF1", "Head office")
        }
        val main = AppRun.start()
        AppRun.networkAvailable()
        // The home page has to be in front before its banner list is searched.
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        val services = main.findViewById<RecyclerView>(R.id.services_banner)
        // findViewHolderForAdapterPosition returns null until the list is laid out, so without
        // this wait the `!!` on the click below could fail.
        assertTrue(AppRun.settle { services.findViewHolderForAdapterPosition(0) != null })
        services.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // follow hands back the activity the banner started, which must be the fridge screen.
        val fridge: Activity = AppRun.follow(main)
        assertTrue(fridge is FridgeActivity)
        shows<FridgePointsOfSaleFragment>(fridge)

        fridge.findViewById<View>(R.id.addImg).performClick()
        shows<AddPointOfSaleFragment>(fridge)
        val number = fridge.findViewById<EditText>(R.id.fridgeNumberText)
        // A number the backend was never given.
        number.setText("FR999999")
        fridge.findViewById<View>(R.id.addBtn).performClick()
        // the server knows no fridge by this number: its message shows under the field
        val error = fridge.findViewById<TextView>(R.id.pinErrorText)
        // Both isShown and the exact text are required, so the message has to be both set and
        // visible.
        assertTrue(AppRun.settle(8000) { error.isShown && error.text.toString() == "No fridge has this number." })

        // setText replaces the rejected number in the same field, so the form is reused rather
        // than reopened.
        number.setText("FR100200")
        fridge.findViewById<View>(R.id.addBtn).performClick()
        // Success closes the add screen: the list fragment has to be visible and the add fragment
        // gone, not merely the list still sitting beneath it.
        assertTrue(AppRun.settle(8000) {
            AppRun.visibleFragments(fridge).let { f -> f.any { it is FridgePointsOfSaleFragment } && f.none { it is AddPointOfSaleFragment } }
        })
        // the server keeps the fridge among the user's
        val repository = FridgeReservationRepository(HttpClientSelector.smartVendingApi!!, RequestHelper(AppRun.app),
            VmModeManager(AppRun.app.resources))
        // runBlocking runs the repository call on the test thread and waits for its result.
        val fridges = runBlocking { repository.getFridgeList(UserDAO.getUserId(), "01") }
        // The cast throws on any ResultWrapper other than Success, which fails the test. The list
        // must be exactly the one fridge, so the rejected number added nothing.
        assertEquals(listOf("FR100200"), (fridges as ResultWrapper.Success).response.fridgeList!!.map { it.fridgeSerialNumber })
    }
}
