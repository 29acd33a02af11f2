/*
 * Drives a micro-market purchase end to end against the backend started before each test, from the
 * tapped door tag to a paid cart. Each test seeds a user with credit and a door with two products
 * through shop(). It then touches the door's tag with touchTheDoorsTag, opens the Fridge lock,
 * waits for CartFragment and fills the cart with addTheFirstProductTwice. The first test pays with
 * the wallet's credit and checks the receipt screen and the credit left. The second scripts the
 * card page's answer and the gateway charge for the order the server opens next, then checks that
 * the cart is closed as paid by card while the credit stays untouched.
 */
package com.renrafen.vending.micromarket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment
import com.renrafen.vending.ui.micro_market.cart.CartFragment
import com.renrafen.vending.util.toFormattedAmount
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.WebApi.Classes.FrontOffice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

// The micro-market's cart: the door unlocked from its tag opens, the user puts pieces of a product in the session's
// cart from the shop's product list, takes one more of it in the cart and pays the cart with the wallet's credit, and the receipt
// shows; or picks the wallet's saved card, which pays the cart on the gateway's page.
@RunWith(AndroidJUnit4::class)
class MicroMarketCartTest {

    /**
     * The address is used twice: as the Fridge's Bluetooth address, and with its colons removed as
     * the door's identifier on the server (when the door is seeded and when its paid cart is
     * looked up), so both uses must stay in step.
     */
    private val phone = "+393331000915"
    private val address = "A0:43:DB:00:09:15"
    /**
     * Being lazy, the Fridge is built on its first use inside a test method, after startServer has
     * run; JUnit creates a fresh test instance per method, so each test gets its own door.
     */
    private val door by lazy { Fridge(address, "RVA7000915") { 0 } }

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Gives wallet "01" 10.00 of credit and registers one door under shop code MK000915 with two
     * products, water at 1.20 and a sandwich at 3.50; both tests pass it as the block of
     * AppRun.storedUser.
     */
    private fun shop() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000915", "Corner shop", address.replace(":", ""))
        Backend.addMicroMarketProduct("MK000915", "W1", "Still water", BigDecimal("1.20"))
        Backend.addMicroMarketProduct("MK000915", "S1", "Sandwich", BigDecimal("3.50"))
    }

    @Test
    fun theOpenedDoorShowsTheCartWhichIsPaidWithTheCredit() {
        AppRun.storedUser(phone) { shop() }
        // past the tutorial, the door unlocks in a session; the user opens the door: the session's cart, empty
        val shop = touchTheDoorsTag(door, address)
        assertTrue(door.open())
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is CartFragment } })
        assertTrue(AppRun.settleAnimated { shop.findViewById<View>(R.id.empty_cart_layout).visibility == View.VISIBLE })

        // the cart's "add": the shop's product list; the user opens the water's row, takes two and adds them: the cart
        // holds them
        addTheFirstProductTwice(shop, 2)
        val total = shop.findViewById<TextView>(R.id.total_value_txt)
        // Two waters at 1.20 give 2.40; the expected text goes through toFormattedAmount, so the
        // check follows the app's own amount formatting rather than a fixed string.
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("2.40").toFormattedAmount() })
        val list = shop.findViewById<RecyclerView>(R.id.cart_rv)
        // The total can update before the list is bound, so the test waits for position 0 to have
        // a view holder; the !! on the next line relies on this wait.
        assertTrue(AppRun.settleAnimated { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Still water", row.findViewById<TextView>(R.id.name_txt).text.toString())
        assertEquals(View.GONE, shop.findViewById<View>(R.id.empty_cart_layout).visibility)

        // one more water: the cart is updated on the server, with its new total
        row.findViewById<View>(R.id.add_img).performClick()
        // Tapping add_img only changes the row locally, and checkout stays disabled until
        // update_btn sends the new quantity to the server.
        assertTrue(!shop.findViewById<View>(R.id.checkout_btn).isEnabled)
        row.findViewById<View>(R.id.update_btn).performClick()
        // Three waters at 1.20 give 3.60, the total the server returns after the update.
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("3.60").toFormattedAmount() })
        assertTrue(AppRun.settleAnimated { shop.findViewById<View>(R.id.checkout_btn).isEnabled })

        // checkout: the wallet is the one way to pay; the credit pays the cart and the receipt lists the water
        shop.findViewById<View>(R.id.checkout_btn).performClick()
        // Checkout starts another activity; waiting until one is queued keeps AppRun.follow from
        // running before the payment has finished.
        assertTrue(AppRun.settleAnimated { shadowOf(shop).peekNextStartedActivity() != null })
        val receipt = AppRun.follow(shop)
        assertTrue("on top: ${receipt.javaClass.name}", receipt is ConnectionActivity)
        // 10.00 of credit minus the 3.60 cart leaves 6.40.
        assertEquals(BigDecimal("6.40"), Backend.credit(phone, "01"))
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(receipt).any { it is ReceiptFragment } })
        val lines = receipt.findViewById<RecyclerView>(R.id.products_recycler)
        // The receipt has one line because the three waters are a single product with quantity 3.
        assertTrue(AppRun.settleAnimated { lines.adapter?.itemCount == 1 })
        assertEquals(BigDecimal("3.60").toFormattedAmount(), receipt.findViewById<TextView>(R.id.totalPayed_txt).text.toString())
    }

    @Test
    fun aSavedCardPaysTheCartOnTheGatewaysPage() {
        AppRun.storedUser(phone) { shop() }
        val card = Backend.saveCard(phone, "01")
        val shop = touchTheDoorsTag(door, address)
        assertTrue(door.open())
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is CartFragment } })
        // two waters in the cart
        addTheFirstProductTwice(shop, 2)
        val total = shop.findViewById<TextView>(R.id.total_value_txt)
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("2.40").toFormattedAmount() })
        val checkout = shop.findViewById<View>(R.id.checkout_btn)
        assertTrue(AppRun.settleAnimated { checkout.isEnabled })

        // the card's page answers paid for the order the server opens next, and the gateway charges it
        val order = Backend.nextOrderNumber()
        // The scripted page answer carries the same order number as the gateway charge on the next
        // line.
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 240, "EUR", "VISA", null))
        Backend.gatewayCharges(order)
        // checkout: the credit and the saved card; the user picks the card
        checkout.performClick()
        assertTrue(AppRun.settleAnimated { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.mode_recycler) != null } })
        // The last dialog that is still showing and holds mode_recycler is the payment-mode
        // chooser; the next lines pick the card row out of its list.
        val modes = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.mode_recycler) != null }
            .findViewById<RecyclerView>(R.id.mode_recycler)
        // The chooser must hold exactly two modes, the credit and the saved card, and the test
        // waits until position 1 is bound so that both rows can be read. The row whose mode_txt
        // contains the string returned by saveCard is clicked; single() fails if neither row or
        // both rows match.
        assertTrue(AppRun.settleAnimated { modes.adapter?.itemCount == 2 && modes.findViewHolderForAdapterPosition(1) != null })
        (0 until 2).map { modes.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.mode_txt).text.contains(card) }.performClick()

        // the server closes the cart paid by card; the wallet's credit is not touched
        assertTrue(AppRun.settleAnimated(10000) { Backend.microMarketCartPaidWith(address.replace(":", "")) == "CREDIT_CARD" })
        // The credit is still the 10.00 seeded in shop(), so no part of the cart was charged to
        // the wallet.
        assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
    }
}
