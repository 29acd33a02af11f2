/*
 * Checks that a product found by scanning its barcode reaches the micro-market cart. The test
 * opens the door with openTheDoor, which seeds the shop and waits for the empty cart. It reaches
 * the product list with productList and switches to the scan screen. Camera.showToCamera feeds a
 * barcode to ScanProductFragment, and the test confirms the name, the price and the slide-in sheet
 * before adding the product. assertCart then checks that the cart screen is back with the product
 * and its total.
 */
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
import com.renrafen.vending.scan.Camera
import com.renrafen.vending.stubs.vm.Fridge
import com.renrafen.vending.ui.micro_market.cart.CartFragment
import com.renrafen.vending.ui.micro_market.product_list.MicroMarketProductsFragment
import com.renrafen.vending.ui.micro_market.scan_product.ScanProductFragment
import com.renrafen.vending.util.toFormattedAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// The products of a micro-market's door: once the door is open, the cart's "add" opens the shop's product list (a
// product chosen there is MicroMarketCartTest's), from which the user goes on to the barcode scan, which finds the
// product by the barcode shown to the camera and puts it in the cart.
@RunWith(AndroidJUnit4::class)
class MicroMarketProductsTest {

    private val phone = "+393331000913"
    /**
     * This test has its own phone and door address, so its seeded data does not mix with the other
     * micro-market tests.
     */
    private val address = "A0:43:DB:00:09:17"

    @Before
    fun startServer() = AppRun.startBackend()

    private fun shopWithProducts() {
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        Backend.addMicroMarketDoor("01", "MK000913", "Corner shop", address.replace(":", ""))
        Backend.addMicroMarketProduct("MK000913", "W5", "Still water", BigDecimal("0.50"))
        Backend.addMicroMarketProduct("MK000913", "J2", "Apple juice", BigDecimal("1.20"))
        Backend.addMicroMarketBarcode("MK000913", "J2", "8000000000026")
    }

    /** The user touches the door's tag, the door unlocks and the user opens it: the (empty) cart of the session. */
    private fun openTheDoor(): Activity {
        // Unlike the other micro-market tests, the Fridge here is built on each call instead of
        // held in a lazy property.
        val door = Fridge(address, "RVA7000917") { 0 }
        // The seeding runs as the block given to storedUser, before the tag is touched.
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
        // A child count of 2 matches the two products seeded in shopWithProducts, so the test goes
        // on only once the whole list is laid out.
        assertTrue(AppRun.settleAnimated { list.childCount == 2 })
        return list
    }

    /** The cart is shown again, with this product line and total. */
    private fun assertCart(shop: Activity, name: String, total: String) {
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is CartFragment } })
        val amount = shop.findViewById<TextView>(R.id.total_value_txt)
        // The expected total is formatted with toFormattedAmount, so a caller passes the plain
        // decimal text, such as "1.20".
        assertTrue(AppRun.settleAnimated { amount.text.toString() == BigDecimal(total).toFormattedAmount() })
        val rows = shop.findViewById<RecyclerView>(R.id.cart_rv)
        assertTrue(AppRun.settleAnimated { rows.childCount > 0 }) // the total may come before the list is laid out
        // The first laid-out child is read, which is enough while the cart holds a single product
        // line.
        val row = rows.getChildAt(0)
        assertEquals(name, row.findViewById<TextView>(R.id.name_txt).text.toString())
    }

    @Test
    fun theScannedBarcodesProductIsPutInTheCart() {
        // The back camera is set up before the door opens, so it is already present when
        // ScanProductFragment starts.
        Camera.phoneWithBackCamera()
        val shop = openTheDoor()
        productList(shop)

        // the barcode button: the scan; the camera is shown the juice's barcode, whose product the scan shows
        shop.findViewById<View>(R.id.barcode_img).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(shop).any { it is ScanProductFragment } })
        // The first visible ScanProductFragment is the one the camera input is sent to.
        val scan = AppRun.visibleFragments(shop).filterIsInstance<ScanProductFragment>().first()
        Camera.showToCamera(scan, "8000000000026", BarcodeFormat.EAN_13)
        val name = scan.requireView().findViewById<TextView>(R.id.name_txt)
        assertTrue(AppRun.settleAnimated { name.text.toString() == "Apple juice" })
        // The price shown is 1.20, the amount seeded for J2, in the app's format.
        assertEquals(BigDecimal("1.20").toFormattedAmount(), scan.requireView().findViewById<TextView>(R.id.price_txt).text.toString())

        // the product's sheet slides in; added: back to the cart, which holds one juice
        val detail = scan.requireView().findViewById<View>(R.id.detail_layout)
        // A translationY of 0 means the detail sheet has finished sliding in, and add_btn is
        // clicked only after that.
        assertTrue(AppRun.settleAnimated { detail.translationY == 0f })
        scan.requireView().findViewById<View>(R.id.add_btn).performClick()
        // One juice at 1.20 makes a cart total of 1.20.
        assertCart(shop, "Apple juice", "1.20")
    }
}
