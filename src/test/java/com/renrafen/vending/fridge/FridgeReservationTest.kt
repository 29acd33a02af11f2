/*
 * End-to-end tests of fridge reservation, run against the stub backend. Each test seeds one
 * phone's brand "01" with the reservation service, fridge FR100200 and its two products through
 * fridge(), inside ServicesRun.startOnHome, which opens the app on its home page. The test then
 * drives the reservation activity by taps, waiting on AppRun.settle for each screen or list before
 * acting. Finally it checks both the text shown and the backend's state: credit, stock and
 * reservations. The helpers share no state beyond the backend, which outlives each test and is why
 * the fridges are closed afterwards.
 */
package com.renrafen.vending.fridge

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.services.ServicesRun
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.add_fridge_screen.AddFridgeFragment
import com.renrafen.vending.ui.fridge_reservation.cart.CartReservationFragment
import com.renrafen.vending.ui.fridge_reservation.cart.change_time_slot.ChangeFridgeSlotItemFragment
import com.renrafen.vending.ui.fridge_reservation.delivery_points.DeliveryPointsFragment
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.allergene_list.AllergeneListFragment
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.ingredients_list.IngredientListFragment
import com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list.FridgeReservationProductListFragment
import com.renrafen.vending.ui.fridge_reservation.fridge_order_detail.FridgeOrderDetailFragment
import com.renrafen.vending.ui.fridge_reservation.receipt.FridgeReservationReceiptFragment
import com.renrafen.vending.util.toFormattedAmount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Duration

// Fridge reservation: from the home page's service the user adds a fridge as a delivery point, reads its
// products and their allergens, fills a cart, picks a delivery time slot and pays with the wallet's credit; an
// open order shows its detail and can be cancelled.
@RunWith(AndroidJUnit4::class)
class FridgeReservationTest {

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets reserve nothing
    @After
    fun closeFridges() = Backend.closeReservationFridges("01")

    /**
     * Seeds everything a reservation test needs for brand "01", so it must run before the app
     * loads the home page; that is why the tests pass it to startOnHome.
     */
    private fun fridge(phone: String) {
        Backend.enableService(phone, "01", "MATIPAY_FRIDGE_RESERVATION", 10)
        Backend.addReservationFridge("01", "FR100200", "Canteen fridge", "Ground floor", "OF1", "Head office")
        // P1 costs 4.50 and has 3 in stock and one allergen; the cart test buys two, leaving the
        // stock of 1 asserted at its end.
        Backend.addReservationProduct("01", "FR100200", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), 3,
            "Pasta, tomatoes, basil", listOf(arrayOf("Gluten", "Cereals with gluten")))
        // P2 costs 2.00, has 5 in stock and no allergens, so the allergen list built from this
        // fridge has only P1's single row.
        Backend.addReservationProduct("01", "FR100200", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), 5,
            "Apple, pear", listOf())
    }

    /** The home page's fridge-reservation banner opens the reservation screens. */
    private fun openReservation(main: Activity): Activity {
        // The banner's tap starts a new activity, which AppRun.follow returns, and
        // DeliveryPointsFragment is awaited as its first screen.
        ServicesRun.tapServiceBanner(main)
        val reservation = AppRun.follow(main)
        assertTrue(reservation is FridgeReservationActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(reservation).any { it is DeliveryPointsFragment } })
        return reservation
    }

    /**
     * Inline and reified so that `it is T` can test the fragment's class at run time; a plain
     * generic would be erased.
     */
    private inline fun <reified T> shows(activity: Activity) =
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(activity).any { it is T } })

    /** Taps a delivery point: the user reads the list a moment first (the screen ignores taps within a second). */
    private fun tapDeliveryPoint(reservation: Activity) {
        // Two rows, the office's header at 0 and the fridge at 1, so the tap below goes to the
        // fridge rather than the header.
        val points = list(reservation, R.id.deliveryPointList, 2)
        // Advancing the main looper's clock by two seconds carries the screen past its one-second
        // guard, so the tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        ServicesRun.tapRow(points, 1)
        shows<FridgeReservationProductListFragment>(reservation)
    }

    /**
     * Fails the test unless the list is shown with exactly count items within 8000; a list still
     * loading or holding extra rows does not pass.
     */
    private fun list(activity: Activity, id: Int, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        assertTrue(AppRun.settle(8000) { list.isShown && list.adapter?.itemCount == count })
        return list
    }

    @Test
    fun aFridgeIsAddedAsADeliveryPointByItsNumber() {
        val phone = "+393331000951"
        val main = ServicesRun.startOnHome(phone) { fridge(phone) }
        val reservation = openReservation(main)
        // no delivery point yet
        assertTrue(AppRun.settle { reservation.findViewById<View>(R.id.emptyList).isShown })

        reservation.findViewById<View>(R.id.addImg).performClick()
        shows<AddFridgeFragment>(reservation)
        val number = reservation.findViewById<EditText>(R.id.fridgeNumberText)
        // A number the backend does not know, so the add must fail and show the server's message
        // rather than leave the screen.
        number.setText("FR999999")
        reservation.findViewById<View>(R.id.addBtn).performClick()
        // the server knows no fridge by this number: its message shows under the field
        val error = reservation.findViewById<TextView>(R.id.pinErrorText)
        assertTrue(AppRun.settle(8000) { error.text.toString() == "No fridge has this number." })

        // Retried with the seeded fridge in the same field, which now succeeds and returns to the
        // delivery points.
        number.setText("FR100200")
        reservation.findViewById<View>(R.id.addBtn).performClick()
        shows<DeliveryPointsFragment>(reservation)
        // the office's header and the fridge
        val points = list(reservation, R.id.deliveryPointList, 2)
        assertEquals("Canteen fridge", ServicesRun.row(points, 1).findViewById<TextView>(R.id.itemTxt).text.toString())
    }

    @Test
    fun deliveryPointsRefusedByTheServerShowAnError() {
        val phone = "+393331000955"
        val main = ServicesRun.startOnHome(phone) { fridge(phone) }
        // the operator takes the brand's fridges away after the home page loaded: the server refuses the list
        Backend.closeReservationFridges("01")
        val reservation = openReservation(main)
        // The dialog is matched by its title text, compared with the app's own string so the test
        // follows its translation.
        val title = reservation.getString(R.string.generic_something_went_wrong_error)
        assertTrue(AppRun.settle(8000) { ShadowDialog.getLatestDialog()?.let { it.isShowing &&
            it.findViewById<TextView>(R.id.title_txt)?.text?.toString() == title } == true })
    }

    @Test
    fun theProductsOfAFridgeShowWithTheirAllergens() {
        val phone = "+393331000952"
        val main = ServicesRun.startOnHome(phone) {
            fridge(phone)
            Backend.addDeliveryPoint(phone, "01", "FR100200")
        }
        val reservation = openReservation(main)
        tapDeliveryPoint(reservation)
        val products = list(reservation, R.id.productList, 2)
        assertEquals("Pasta salad", ServicesRun.row(products, 0).findViewById<TextView>(R.id.nameTxt).text.toString())
        assertEquals("Canteen fridge", reservation.findViewById<TextView>(R.id.fridgeName).text.toString())

        // the allergens of the fridge's products
        reservation.findViewById<View>(R.id.infoImg).performClick()
        shows<AllergeneListFragment>(reservation)
        // One allergen row, Gluten from P1; P2 adds none.
        val allergens = list(reservation, R.id.productList, 1)
        assertEquals("Gluten", ServicesRun.row(allergens, 0).findViewById<TextView>(R.id.allergeneTitle).text.toString())

        // a product's ingredients and allergens
        reservation.findViewById<View>(R.id.closeBtn).performClick()
        shows<FridgeReservationProductListFragment>(reservation)
        // The lambda picks the view inside row 0 to tap, here its ingredients button, instead of
        // the whole row.
        ServicesRun.tapRow(list(reservation, R.id.productList, 2), 0) { it.findViewById(R.id.ingredientList) }
        shows<IngredientListFragment>(reservation)
        assertEquals("Pasta salad", reservation.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Pasta, tomatoes, basil", reservation.findViewById<TextView>(R.id.ingredientSubtext).text.toString())
        // The ingredients screen reuses the productList id for the product's allergens: P1's one
        // entry.
        list(reservation, R.id.productList, 1)
    }

    @Test
    fun aCartIsPaidWithTheCreditForATimeSlot() {
        val phone = "+393331000953"
        val main = ServicesRun.startOnHome(phone) {
            fridge(phone)
            Backend.addDeliveryPoint(phone, "01", "FR100200")
            Backend.addCredit(phone, "01", BigDecimal("20.00"))
        }
        val reservation = openReservation(main)
        tapDeliveryPoint(reservation)

        // two pasta salads in the cart
        val products = list(reservation, R.id.productList, 2)
        ServicesRun.tapRow(products, 0) { it.findViewById(R.id.addButton) }
        ServicesRun.tapRow(products, 0) { it.findViewById(R.id.addButton) }
        ServicesRun.tapRow(products, 0) { it.findViewById(R.id.addBtn) }
        val checkout = reservation.findViewById<TextView>(R.id.checkoutPrice)
        // Two pasta salads at 4.50 make 9.00, compared as the app formats amounts.
        assertTrue(AppRun.settle(8000) { checkout.text.toString() == BigDecimal("9.00").toFormattedAmount() })
        reservation.findViewById<View>(R.id.btnContainer).performClick()

        shows<CartReservationFragment>(reservation)
        // Both salads sit on one cart row, with a quantity of two.
        list(reservation, R.id.productList, 1)
        // the first delivery slot
        reservation.findViewById<View>(R.id.timeSlotCard).performClick()
        shows<ChangeFridgeSlotItemFragment>(reservation)
        // The slot list holds two slots; the first row's container takes the tap.
        ServicesRun.tapRow(list(reservation, R.id.deliveryTimeSlotList, 2), 0) { it.findViewById(R.id.containterHolder) }
        shows<CartReservationFragment>(reservation)
        val pay = reservation.findViewById<View>(R.id.checkoutBtn)
        // Waits for the pay button to be enabled before tapping it.
        assertTrue(AppRun.settle(8000) { pay.isEnabled })
        pay.performClick()

        shows<FridgeReservationReceiptFragment>(reservation)
        val total = reservation.findViewById<TextView>(R.id.totalPayed_txt)
        assertTrue(AppRun.settle(8000) { total.text.toString() == BigDecimal("9.00").toFormattedAmount() })
        // 20.00 minus 9.00; assertEquals uses BigDecimal.equals, so the backend must return the
        // amount with the same two-decimal scale.
        assertEquals(BigDecimal("11.00"), Backend.credit(phone, "01"))
        // 3 in stock minus the 2 reserved leaves 1.
        assertEquals(1, Backend.reservationStock("01", "FR100200", "P1"))
        assertEquals(1, Backend.fridgeReservations(phone).size)
    }

    @Test
    fun anOpenOrderShowsItsProductsAndIsCancelled() {
        val phone = "+393331000954"
        val main = ServicesRun.startOnHome(phone) {
            fridge(phone)
            Backend.addDeliveryPoint(phone, "01", "FR100200")
            Backend.addCredit(phone, "01", BigDecimal("10.00"))
            // Two of P2 are reserved before the app starts, taking its stock from 5 to 3 until the
            // cancel.
            Backend.reserveFromFridge(phone, "01", "FR100200", "P2", 2)
        }
        val reservation = openReservation(main)
        // the orders show first
        ServicesRun.tapRow(list(reservation, R.id.orderList, 1), 0)

        shows<FridgeOrderDetailFragment>(reservation)
        // The order detail reuses the orderList id for the order's product rows: the single P2
        // line.
        val products = list(reservation, R.id.orderList, 1)
        assertEquals("Fruit cup", ServicesRun.row(products, 0).findViewById<TextView>(R.id.nameTxt).text.toString())
        assertEquals("Canteen fridge", reservation.findViewById<TextView>(R.id.fridgeTitle).text.toString())

        // the order is cancelled before its slot begins: the credit comes back
        val cancel = reservation.findViewById<View>(R.id.deleteOrderBtn)
        // The cancel button only appears once the detail has loaded, so it is awaited before
        // tapping.
        assertTrue(AppRun.settle(8000) { cancel.isShown })
        cancel.performClick()
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()
        assertTrue(AppRun.settle(8000) { Backend.fridgeReservations(phone).isEmpty() })
        // After the cancel the credit is back at its seeded 10.00, compared with equals and so
        // with scale.
        assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
        // The two reserved units return, restoring the seeded stock of 5.
        assertEquals(5, Backend.reservationStock("01", "FR100200", "P2"))
    }
}
