/*
 * Opens the services tab for a stored user whose backend wallet has one service switched on. It
 * checks that the card list holds a single card titled with the gift-card string and that the
 * secondary container is hidden. It also checks that the wallet saved in Realm has the shopping
 * flag set.
 */
package com.renrafen.vending.account

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fragment.ServicesFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import io.realm.Realm
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// The services tab of the main page: the bottom navigation opens it with a card for each service that the
// server has switched on for the current wallet, and the wallet on the phone takes the server's list.
@RunWith(AndroidJUnit4::class)
class MainTabsTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun servicesTabShowsTheServicesOfTheCurrentWallet() {
        // The lambda switches the service on for this user's wallet before the app starts.
        AppRun.storedUser("+393331500001") { Backend.enableService("+393331500001", "01", "MATIPAY_SHOPPING", 1) }
        val top = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })

        top.findViewById<View>(R.id.action_services).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is ServicesFragment } })
        val cards = top.findViewById<RecyclerView>(R.id.cardsList)
        // One child in the list means exactly one service card; a second service would make this
        // wait fail.
        assertTrue(AppRun.settle { cards.childCount == 1 })
        assertEquals(top.getString(R.string.gift_card_service_title),
            cards.getChildAt(0).findViewById<TextView>(R.id.service_name).text.toString())
        assertEquals(View.GONE, top.findViewById<View>(R.id.secondaryContainer).visibility)
        // the wallet on the phone follows the server's list
        Realm.getDefaultInstance().use { assertTrue(UserWalletDAO.getCurrentWallet(it)!!.walletHasShopping) }
    }
}
