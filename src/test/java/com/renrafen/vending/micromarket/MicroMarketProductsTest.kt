package com.renrafen.vending.micromarket

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BarcodeFormat
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.scan.Camera
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.micro_market.cart.CartFragment
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.product_list.MicroMarketProductsFragment
import com.renrafen.vending.ui.micro_market.scan_product.ScanProductFragment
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
import java.math.BigDecimal

// The products of a micro-market's door: once the door is open, the cart's "add" opens the shop's product list (a
// product chosen there is MicroMarketCartTest's), from which the user goes on to the barcode scan, which finds the
// product by the barcode shown to the camera and puts it in the cart; then the server's rules of the product list and
// the barcode lookup.
@RunWith(AndroidJUnit4::class)
class MicroMarketProductsTest {

    private val phone = "+393331000913"
    private val address = "A0:43:DB:00:09:13"
    /** The door whose tag the scan's test touches (a lock of its own, apart from the rules test's door). */
    private val secondDoor = "A0:43:DB:00:09:17"

    @Before
    fun startServer() = AppRun.startBackend()

    private fun shopWithProducts() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000913", "Corner shop", address.replace(":", ""))
        Backend.addMicroMarketDoor("01", "MK000913", "Corner shop", secondDoor.replace(":", ""))
        Backend.addMicroMarketProduct("MK000913", "W5", "Still water", BigDecimal("0.50"))
        Backend.addMicroMarketProduct("MK000913", "J2", "Apple juice", BigDecimal("1.20"))
        Backend.addMicroMarketBarcode("MK000913", "J2", "8000000000026")
    }

    /** The user touches the door's tag, the door unlocks and the user opens it: the (empty) cart of the session. */
    private fun openTheDoor(address: String): Activity {
        val door = Fridge(address, "RVA7" + address.takeLast(8).replace(":", "")) { 0 }
        AppRun.storedUser(phone) { shopWithProducts() }
        val shop = touchTheDoorsTag(door, address)
        assertTrue(door.open())
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is CartFragment } })
        assertTrue(AppRun.settleAnimated { shop.findViewById<View>(R.id.empty_cart_layout).visibility == View.VISIBLE })
        return shop
    }

    /** The cart's "add": the shop's product list. */
    private fun productList(shop: Activity): RecyclerView {
        shop.findViewById<View>(R.id.add_img).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is MicroMarketProductsFragment } })
        val list = shop.findViewById<RecyclerView>(R.id.products_rv)
        assertTrue(AppRun.settleAnimated { list.childCount == 2 })
        return list
    }

    /** The cart is shown again, with this product line and total. */
    private fun assertCart(shop: Activity, name: String, total: String) {
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is CartFragment } })
        val amount = shop.findViewById<TextView>(R.id.total_value_txt)
        assertTrue(AppRun.settleAnimated { amount.text.toString() == BigDecimal(total).toFormattedAmount() })
        val rows = shop.findViewById<RecyclerView>(R.id.cart_rv)
        assertTrue(AppRun.settleAnimated { rows.childCount > 0 }) // the total may come before the list is laid out
        val row = rows.getChildAt(0)
        assertEquals(name, row.findViewById<TextView>(R.id.name_txt).text.toString())
    }

    @Test
    fun theScannedBarcodesProductIsPutInTheCart() {
        Camera.phoneWithBackCamera()
        val shop = openTheDoor(secondDoor)
        productList(shop)

        // the barcode button: the scan; the camera is shown the juice's barcode, whose product the scan shows
        shop.findViewById<View>(R.id.barcode_img).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is ScanProductFragment } })
        val scan = AppRun.visibleFragments(shop).filterIsInstance<ScanProductFragment>().first()
        Camera.showToCamera(scan, "8000000000026", BarcodeFormat.EAN_13)
        val name = scan.requireView().findViewById<TextView>(R.id.name_txt)
        assertTrue(AppRun.settleAnimated { name.text.toString() == "Apple juice" })
        assertEquals(BigDecimal("1.20").toFormattedAmount(), scan.requireView().findViewById<TextView>(R.id.price_txt).text.toString())

        // the product's sheet slides in; added: back to the cart, which holds one juice
        val detail = scan.requireView().findViewById<View>(R.id.detail_layout)
        assertTrue(AppRun.settleAnimated { detail.translationY == 0f })
        scan.requireView().findViewById<View>(R.id.add_btn).performClick()
        assertCart(shop, "Apple juice", "1.20")
    }

    @Test
    fun theProductListAndTheBarcodeAnswerTheShopsProductsWithThePiecesInTheCart() {
        AppRun.storedUser(phone) { shopWithProducts() }
        AppRun.start()
        AppRun.networkAvailable()
        val repository = MicroMarketRepository(HttpClientSelector.smartVendingApi, RequestHelper(AppRun.app), VmModeManager(AppRun.app.resources))
        fun <T> ResultWrapper<T>.ok() = (this as ResultWrapper.Success).response
        runBlocking {
            val shop = VmUtil.parseVendingMachine(address, "RVA7000913")
            val token = repository.startConnection(shop, false).ok().sessionToken.toString()
            val cartId = repository.initShoppingCart(token, token).ok().shoppingCartId!!

            // the shop's products, none of them in the cart yet
            val list = repository.getFridgeProductList(shop, cartId).ok().fridgeProductsList!!
            assertEquals(listOf("Still water" to BigDecimal("0.50"), "Apple juice" to BigDecimal("1.20")),
                list.map { it.fridgeProdDes to it.fridgeProdPrice })
            assertEquals(listOf(0, 0), list.map { it.fridgeProdQuantity })

            // two waters put in the cart as the product list does: the list answers them
            val water = FridgeProduct("Still water", 0, 2, BigDecimal("0.50"), BigDecimal("0.50"), "W5", null)
            assertEquals(BigDecimal("1.00"), repository.updateProductOnCart(shop, cartId, water).ok().shoppingCartTotalAmount)
            assertEquals(listOf(2, 0), repository.getFridgeProductList(shop, cartId).ok().fridgeProductsList!!.map { it.fridgeProdQuantity })
            // only the shop's products, in a cart of the user's at this door
            val bread = FridgeProduct("Bread", 0, 1, BigDecimal("0.80"), BigDecimal("0.80"), "B1", null)
            assertEquals("This product is not sold in this shop.", repository.updateProductOnCart(shop, cartId, bread).ok().message)
            assertEquals("Not the cart of this session.", repository.updateProductOnCart(shop, cartId + 1, water).ok().message)
            assertEquals("Not the cart of this session.", repository.getFridgeProductList(shop, cartId + 1).ok().message)

            // a barcode of the shop: its product; one that the shop does not sell: the message the scan shows
            val juice = repository.getProductByBarcode(shop, cartId, "8000000000026").ok()
            assertEquals(Triple("J2", BigDecimal("1.20"), 0), Triple(juice.fridgeProdCod, juice.fridgeProdPrice, juice.fridgeProdQuantity))
            val unknown = repository.getProductByBarcode(shop, cartId, "8000000000033").ok()
            assertEquals("This product is not sold in this shop.", unknown.message)
            assertNull(unknown.fridgeProdCod)
        }
    }
}
