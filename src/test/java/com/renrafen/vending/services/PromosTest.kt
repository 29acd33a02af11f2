package com.renrafen.vending.services

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.DiscountsAndPromoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Discounts and promos: the promotions of the wallet's operator are counted on the home page's discounts card, which
// opens their list.
@RunWith(AndroidJUnit4::class)
class PromosTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun theDiscountsCardOpensTheOperatorsPromotions() {
        val phone = "+393335000101"
        val main = ServicesRun.startOnHome(phone) {
            Backend.addPromo("01", "DISCOUNT", "Coffee -20%", "Every coffee at a discount this month")
        }
        // the home page asks the server how many promotions the wallet has
        assertTrue(AppRun.settle { main.findViewById<android.widget.TextView>(R.id.discount_amount).text.toString() == "1" })

        main.findViewById<View>(R.id.discounts_card).performClick()
        val promos = AppRun.follow(main)
        assertTrue(promos is DiscountsAndPromoActivity)
        val list = promos.findViewById<RecyclerView>(R.id.notificationsList)
        assertTrue(AppRun.settle { list.adapter?.itemCount == 1 })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewsWithText("Coffee -20%"))
    }

    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }
}
