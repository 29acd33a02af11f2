package com.renrafen.vending.micromarket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.connection.ConnectionActivity
import com.renrafen.vending.ui.connection.receipt.ReceiptFragment
import com.renrafen.vending.ui.micro_market.cart.CartFragment
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

// The micro-market's cart: the door unlocked from its tag opens, the user puts pieces of a product in the session's
// cart from the shop's product list, takes one more of it in the cart and pays the cart with the wallet's credit, and the receipt
// shows; then the server's cart rules.
@RunWith(AndroidJUnit4::class)
class MicroMarketCartTest {

    private val phone = "+393331000915"
    private val address = "A0:43:DB:00:09:15"
    private val door by lazy { Fridge(address, "RVA7000915") { 0 } }

    @Before
    fun startServer() = AppRun.startBackend()

    private fun shop() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000915", "Corner shop", address.replace(":", ""))
        Backend.addMicroMarketProduct("MK000915", "W1", "Still water", BigDecimal("1.20"))
        Backend.addMicroMarketProduct("MK000915", "S1", "Sandwich", BigDecimal("3.50"))
    }

    private fun repository() =
        MicroMarketRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))

    /** Puts quantity pieces of a product of the shop in the cart of the session, as the product list does. */
    private suspend fun MicroMarketRepository.put(token: String, cartId: Int, code: String, quantity: Int) =
        addRemoveProductShoppingCart(cartId, token, token, code, quantity, null, null, null, code, BigDecimal.ZERO,
            null, null, null).ok()

    private fun <T> ResultWrapper<T>.ok() = (this as ResultWrapper.Success).response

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
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("2.40").toFormattedAmount() })
        val list = shop.findViewById<RecyclerView>(R.id.cart_rv)
        assertTrue(AppRun.settleAnimated { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Still water", row.findViewById<TextView>(R.id.name_txt).text.toString())
        assertEquals(View.GONE, shop.findViewById<View>(R.id.empty_cart_layout).visibility)

        // one more water: the cart is updated on the server, with its new total
        row.findViewById<View>(R.id.add_img).performClick()
        assertTrue(!shop.findViewById<View>(R.id.checkout_btn).isEnabled)
        row.findViewById<View>(R.id.update_btn).performClick()
        assertTrue(AppRun.settleAnimated { total.text.toString() == BigDecimal("3.60").toFormattedAmount() })
        assertTrue(AppRun.settleAnimated { shop.findViewById<View>(R.id.checkout_btn).isEnabled })

        // checkout: the wallet is the one way to pay; the credit pays the cart and the receipt lists the water
        shop.findViewById<View>(R.id.checkout_btn).performClick()
        assertTrue(AppRun.settleAnimated { shadowOf(shop).peekNextStartedActivity() != null })
        val receipt = AppRun.follow(shop)
        assertTrue("on top: ${receipt.javaClass.name}", receipt is ConnectionActivity)
        assertEquals(BigDecimal("6.40"), Backend.credit(phone, "01"))
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(receipt).any { it is ReceiptFragment } })
        val lines = receipt.findViewById<RecyclerView>(R.id.products_recycler)
        assertTrue(AppRun.settleAnimated { lines.adapter?.itemCount == 1 })
        assertEquals(BigDecimal("3.60").toFormattedAmount(), receipt.findViewById<TextView>(R.id.totalPayed_txt).text.toString())
    }

    @Test
    fun theServerPricesTheCartFromTheShopAndChargesTheCreditOnce() {
        AppRun.storedUser(phone) { shop() }
        AppRun.start()
        AppRun.networkAvailable()
        val repository = repository()
        runBlocking {
            val shop = VmUtil.parseVendingMachine(address, "RVA7000915")
            val token = (repository.startConnection(shop, false) as ResultWrapper.Success).response.sessionToken.toString()
            val cartId = repository.initShoppingCart(token, token).ok().shoppingCartId!!
            // the shop's products only, at the shop's prices (not the ones the app sends)
            assertEquals("This product is not sold in this shop.", repository.put(token, cartId, "X9", 1).message)
            assertEquals("The quantity cannot be negative.", repository.put(token, cartId, "W1", -1).message)
            val cart = repository.put(token, cartId, "S1", 3)
            assertEquals(BigDecimal("10.50"), cart.shoppingCartTotalAmount)
            assertEquals("Not the cart of this session.", repository.put(token, cartId + 1, "W1", 1).message)
            // the credit (10.00) does not cover 10.50: no way to pay
            assertEquals("The wallet's credit is not enough to pay the cart.",
                repository.getFridgePaymentMethods(cartId, "10.50", token, "", token).ok().message)
            repository.put(token, cartId, "S1", 2)
            repository.put(token, cartId, "W1", 1)
            // the amount paid is the cart's total
            assertEquals("The cart's total has changed.", repository.fridgeCheckout(cartId, "7.00", token, null, "WALLET", token).ok().message)
            val methods = repository.getFridgePaymentMethods(cartId, "8.20", token, "", token).ok()
            assertEquals(listOf("WALLET"), methods.paymentMethods!!.map { it.paymentMethodType })
            val paid = repository.fridgeCheckout(cartId, "8.20", token, null, "WALLET", token).ok()
            assertNull(paid.message)
            assertEquals(BigDecimal("1.80"), paid.fridgePaymentMethod!!.paymentMethodCredit)
            // once
            assertEquals("This cart is already paid.", repository.fridgeCheckout(cartId, "8.20", token, null, "WALLET", token).ok().message)
            assertEquals(BigDecimal("1.80"), Backend.credit(phone, "01"))
            // another machine's session has no cart
            val other = VmUtil.parseVendingMachine("A0:43:DB:00:09:16", "RVA1000916")
            val otherToken = (repository.startConnection(other, false) as ResultWrapper.Success).response.sessionToken.toString()
            assertEquals("This machine has no shopping cart.", repository.initShoppingCart(otherToken, otherToken).ok().message)
        }
    }

    @Test
    fun aSavedCardPaysTheCartOnceTheGatewayReportsTheOrderPaid() {
        AppRun.storedUser(phone) { shop(); Backend.saveCard(phone, "01") }
        AppRun.start()
        AppRun.networkAvailable()
        val repository = repository()
        runBlocking {
            val shop = VmUtil.parseVendingMachine(address, "RVA7000915")
            val token = (repository.startConnection(shop, false) as ResultWrapper.Success).response.sessionToken.toString()
            val cartId = repository.initShoppingCart(token, token).ok().shoppingCartId!!
            repository.put(token, cartId, "S1", 1)
            // the credit and the saved card
            val methods = repository.getFridgePaymentMethods(cartId, "3.50", token, "", token).ok().paymentMethods!!
            assertEquals(listOf("WALLET", "CREDIT_CARD"), methods.map { it.paymentMethodType })
            val card = methods[1].paymentMethodId
            // the card's checkout opens an XPay order for the cart; the wallet is not charged
            val checkout = repository.fridgeCheckout(cartId, "3.50", token, card, "CREDIT_CARD", token).ok()
            assertEquals("XPAY", checkout.fridgeOnlinePaymentService)
            val order = checkout.XPayParameters!!.xPayOrderNumber!!
            // unpaid on the gateway: the cart stays open
            assertEquals("The payment service did not confirm the payment.",
                repository.fridgeCheckoutFinalize(cartId, token, "CREDIT_CARD", order).ok().message)
            Backend.orderPaid(order)
            assertEquals("ok", repository.fridgeCheckoutFinalize(cartId, token, "CREDIT_CARD", order).ok().result)
            assertEquals("This cart is already paid.", repository.initShoppingCart(token, token).ok().message)
            assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
        }
    }
}
