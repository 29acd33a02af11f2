/*
 * Walks the fridge catalogue from the home page's first service down to one product's detail.
 * fridges builds two offices of brand "01" before the app starts. The test opens the point-of-sale
 * list and picks the second office, then checks which of its products are listed and in what
 * order. It finishes by checking the prices and discount on a product's detail page. Offices are
 * closed after each test so the shared server leaves no fridges behind.
 */
package com.renrafen.vending.fridge

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.fridge.FridgeActivity
import com.renrafen.vending.ui.fridge.points_of_sale.FridgePointsOfSaleFragment
import com.renrafen.vending.ui.fridge.product_detail.FridgeProductDetailFragment
import com.renrafen.vending.ui.fridge.product_list.FridgeProductsFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.toFormattedAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.Duration

// The fridge catalogue: from the home page's fridge-products service, the user picks one of the fridge points of
// sale of the wallet's brand, sees the products in stock there and opens one.
@RunWith(AndroidJUnit4::class)
class FridgeCatalogueTest {

    /**
     * A dedicated user, so that this test's stored wallet differs from those of other tests on the
     * same server.
     */
    private val phone = "+393331000901"

    @Before
    fun startServer() = AppRun.startBackend()

    // the server lives on for the other test classes of the JVM, whose wallets have no fridges
    @After
    fun closeFridges() = Backend.closeFridgeOffices("01")

    /**
     * OF2's third product is given 0 as its last argument and is left out of the list, while the
     * first two are shown. OF1's yogurt belongs to the other office and must not appear.
     */
    private fun fridges() {
        Backend.addFridgeOffice("01", "OF1", "Head office", "Milan", "Via Roma 1")
        Backend.addFridgeOffice("01", "OF2", "Warehouse", "Turin", "Corso Francia 5")
        Backend.addFridgeProduct("01", "OF2", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
        // 2.00 is the list price and 1.50 the discounted one: (2.00 − 1.50) / 2.00 = 25%, checked
        // on the detail page.
        Backend.addFridgeProduct("01", "OF2", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), BigDecimal("1.50"), 2)
        Backend.addFridgeProduct("01", "OF2", "P3", "Club sandwich", "SAN", "Sandwiches", BigDecimal("3.80"), null, 0)
        Backend.addFridgeProduct("01", "OF1", "P4", "Yogurt", "FRU", "Fruit", BigDecimal("1.20"), null, 5)
    }

    /** The product names of the list's rows, scrolling each row onto the screen. */
    private fun rowTexts(list: RecyclerView): List<String> = (0 until (list.adapter?.itemCount ?: 0)).map { i ->
        list.scrollToPosition(i)
        // A row's holder exists only once it is scrolled into the laid-out area, so each position
        // is awaited before reading it.
        assertTrue(AppRun.settle { list.findViewHolderForAdapterPosition(i) != null })
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.nameTxt).text.toString()
    }

    @Test
    fun showsTheProductsInStockAtTheChosenPointOfSaleAndTheirDetail() {
        // The fridges are created inside storedUser's block, so the server has them before the app
        // first loads.
        AppRun.storedUser(phone) { fridges() }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        val services = main.findViewById<RecyclerView>(R.id.services_banner)
        assertTrue(AppRun.settle { services.findViewHolderForAdapterPosition(0) != null })
        // The first entry of the services banner opens the fridge screen in this setup.
        services.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val fridge: Activity = AppRun.follow(main)
        assertTrue(fridge is FridgeActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(fridge).any { it is FridgePointsOfSaleFragment } })
        // two offices in two cities: a header and an office row each
        val offices = fridge.findViewById<RecyclerView>(R.id.deliveryPointList)
        // The wait also requires that the last position is bound, so that all four rows can be
        // read next.
        assertTrue(AppRun.settle { offices.adapter?.itemCount == 4 && offices.findViewHolderForAdapterPosition(3) != null })
        // Header rows may lack itemTxt, hence the null-safe reads. The office is chosen by name,
        // not by position.
        val warehouse = (0 until 4).map { offices.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.itemTxt)?.text?.toString() == "Warehouse" }
        // the user reads the list a moment before choosing (the screen ignores taps within a second of its start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        warehouse.performClick()

        assertTrue(AppRun.settle { AppRun.visibleFragments(fridge).any { it is FridgeProductsFragment } })
        val products = fridge.findViewById<RecyclerView>(R.id.productsRv)
        assertTrue(AppRun.settle { products.adapter?.itemCount == 2 })
        assertEquals(listOf("Pasta salad", "Fruit cup"), rowTexts(products))
        // The products screen shows the chosen office's name.
        assertEquals("Warehouse", fridge.findViewById<TextView>(R.id.officeName).text.toString())

        // the discounted product's detail: its price struck through, the discounted one and the discount
        products.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.containerHolder).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(fridge).any { it is FridgeProductDetailFragment } })
        val title = fridge.findViewById<TextView>(R.id.titleText)
        assertTrue(AppRun.settle { title.text.toString() == "Fruit cup" })
        // The expected text is built with the app's own toFormattedAmount, so it matches whatever
        // currency format it uses.
        assertEquals(BigDecimal("1.50").toFormattedAmount(), fridge.findViewById<TextView>(R.id.priceText).text.toString())
        assertEquals(BigDecimal("2.00").toFormattedAmount(), fridge.findViewById<TextView>(R.id.strikeText).text.toString())
        assertEquals("-25%", fridge.findViewById<TextView>(R.id.itemMessage).text.toString())
    }
}
