/*
 * Drives the loyalty flow end to end: the server side is seeded before the app starts, each screen
 * is reached by a tap and taken with AppRun.follow, and Backend is read to check what the server
 * recorded. mainPage must run first, because it stores the user and turns the stars service on
 * before AppRun.start, and it returns only once the home fragment is visible. The star balance is
 * checked at each stage (-1 before joining, 60 after joining, 10 after the unlock), so the steps
 * must run in this order.
 */
package com.renrafen.vending.services

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.CatalogItemDetailActivity
import com.renrafen.vending.ui.activity.LoyaltyActivity
import com.renrafen.vending.ui.activity.SuccessAnimationActivity
import com.renrafen.vending.ui.activity.LoyaltyFirstAccessActivity
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Loyalty stars: the wallet's stars service on the main page asks a new member to join the programme (its rules
// ticked), then shows the stars and the catalogue of rewards, one of which the stars unlock: the free hot drink costs
// its stars and becomes a free vend.
@RunWith(AndroidJUnit4::class)
class LoyaltyTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Seeds wallet "01" of the phone with the stars service and the given stars inside the
     * storedUser block, so the server already holds them when the app first asks.
     */
    private fun mainPage(phone: String, stars: Int): Activity {
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_STARS", 10)
            Backend.addStars(phone, "01", stars)
        }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    @Test
    fun aNewMemberJoinsAndUnlocksARewardWithTheStars() {
        val phone = "+393335200001"
        val main = mainPage(phone, 60)
        val home = AppRun.visibleFragments(main).first { it is HomePageFragment }.requireView()
        val services = home.findViewById<RecyclerView>(R.id.services_banner)
        assertTrue(AppRun.settle(8000) { (services.adapter?.itemCount ?: 0) > 0 })
        // The banner list is measured and laid out by hand so that its first row gets a view
        // holder. Without a layout pass, findViewHolderForAdapterPosition gives null and the !!
        // throws. Measuring with 0, 0 passes UNSPECIFIED specs, and the layout then fixes the list
        // at 1080 by 600.
        services.measure(0, 0)
        services.layout(0, 0, 1080, 600)
        services.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val join = AppRun.follow(main)
        assertTrue(join is LoyaltyFirstAccessActivity)
        // Before the join, the server reports -1 for the wallet rather than the 60 seeded; the 60
        // appear only after the join button is pressed.
        assertEquals(-1, Backend.stars(phone, "01"))
        // joining waits for the programme's rules to be ticked
        val joinButton = join.findViewById<View>(R.id.join_btn)
        assertFalse(joinButton.isEnabled)
        join.findViewById<View>(R.id.check_btn).performClick()
        assertTrue(joinButton.isEnabled)
        joinButton.performClick()

        val loyalty = AppRun.follow(join)
        assertTrue(loyalty is LoyaltyActivity)
        assertEquals(60, Backend.stars(phone, "01"))
        assertTrue(AppRun.settle(8000) { loyalty.findViewById<TextView>(R.id.starsWalletPackage)?.text?.toString() == "60" })

        // the free hot drink (50 stars) is the reward the stars cover
        val rewards = loyalty.findViewById<RecyclerView>(R.id.catalogItemsList)
        // Exactly one reward must be listed, so the first row opened below is the hot drink.
        assertTrue(AppRun.settle(8000) { rewards.adapter?.itemCount == 1 })
        rewards.measure(0, 0)
        rewards.layout(0, 0, 1080, 1920)
        rewards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = AppRun.follow(loyalty)
        assertTrue(detail is CatalogItemDetailActivity)
        val unlock = detail.findViewById<View>(R.id.unlock_catalog_item_button)
        assertTrue(AppRun.settle(8000) { unlock.isEnabled })
        unlock.performClick()

        assertTrue(AppRun.follow(detail) is SuccessAnimationActivity)
        // Worked numbers: 60 stars less the 50 the drink costs leave 10, and the reward adds one
        // free vend to the wallet.
        assertEquals(10, Backend.stars(phone, "01"))
        assertEquals(1, Backend.freeVends(phone, "01"))
    }
}
