/*
 * Seeds a promotion on the server while the stored user is set up, checks the count on the home
 * page, then opens the list and looks for the promotion's title in its first row. The promotion's
 * id is kept in a field so the @After step can remove it whatever the outcome.
 */
package com.renrafen.vending.services

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.DiscountsAndPromoActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Discounts and promos: the promotions of the wallet's operator are counted on the home page's discounts card, which
// opens their list.
@RunWith(AndroidJUnit4::class)
class PromosTest {

    /**
     * Id returned by Backend.addPromo inside the onServer lambda; it stays 0 if the run stops
     * before the promotion is created.
     */
    private var promo = 0

    @Before
    fun startServer() = AppRun.startBackend()

    /** The operator's promotion ends with the test: the brand's other users in this JVM don't see it. */
    @After
    fun endPromo() = Backend.removePromo(promo)

    @Test
    fun theDiscountsCardOpensTheOperatorsPromotions() {
        val phone = "+393335000101"
        val main = ServicesRun.startOnHome(phone) {
            promo = Backend.addPromo("01", "DISCOUNT", "Coffee -20%", "Every coffee at a discount this month")
        }
        // the home page asks the server how many promotions the wallet has
        assertTrue(AppRun.settle { main.findViewById<android.widget.TextView>(R.id.discount_amount).text.toString() == "1" })

        main.findViewById<View>(R.id.discounts_card).performClick()
        val promos = AppRun.follow(main)
        assertTrue(promos is DiscountsAndPromoActivity)
        val list = promos.findViewById<RecyclerView>(R.id.notificationsList)
        assertTrue(AppRun.settle { list.adapter?.itemCount == 1 })
        assertTrue(ServicesRun.row(list, 0).findViewsWithText("Coffee -20%"))
    }

    /**
     * Wraps the member View.findViewsWithText, which collects the views under this one whose text
     * contains the given text, ignoring case. A row therefore matches even when the title is part
     * of a longer text.
     */
    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
