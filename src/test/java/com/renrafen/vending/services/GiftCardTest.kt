/*
 * Tests the gift-card service from the app's start. Each test seeds a stored user with the
 * shopping service and, as needed, a confirmed e-mail, credit and a card already bought, then
 * opens the service through openService. The catalogue and the bought cards are found through
 * listOn, which looks up the shared gift_card_recycler id inside whichever visible fragment is of
 * the type asked. Lists are measured and laid out before their first view holder is read, so that
 * row exists. Purchase tests then check the server's cards and credit, which change only when the
 * credit covers the price and the fee.
 */
package com.renrafen.vending.services

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.gift_card.GiftCardActivity
import com.renrafen.vending.ui.gift_card.buy.GiftCardBuyFragment
import com.renrafen.vending.ui.gift_card.gift_for_you.GiftForYouListFragment
import com.renrafen.vending.ui.gift_card.success.SuccessGiftCardServiceFragment
import com.renrafen.vending.ui.gift_card.list.GiftCardBoughtListFragment
import com.renrafen.vending.ui.gift_card.list.GiftCardListFragment
import com.renrafen.vending.ui.gift_card.list.GiftCardSectionFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

// Gift cards: the wallet's gift-card service on the main page opens the catalogue of retailers, the cards the user
// bought and the gifts received; a card is bought with the credit, which must cover its price and the fee. The cards
// are sent by e-mail, so the catalogue asks for a confirmed address first.
@RunWith(AndroidJUnit4::class)
class GiftCardTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun theCatalogueAndTheCardsBoughtShowFromTheMainPage() {
        val phone = "+393335100001"
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_SHOPPING", 10)
            Backend.confirmEmail(phone, "giftcards@mail.example")
            Backend.addCredit(phone, "01", BigDecimal("20.00"))
            Backend.buyGiftCard(phone, "01", "BOOKS-10", 1)
        }
        val gifts = openService(AppRun.start())
        assertTrue(gifts is GiftCardActivity)

        // the catalogue: the two retailers of the server
        assertTrue(AppRun.settle(8000) { listOn<GiftCardListFragment>(gifts)?.adapter?.itemCount == 2 })
        // the cards bought: the one of 10
        gifts.findViewById<ViewPager2>(R.id.gift_card_view_pager).currentItem = 1
        assertTrue(AppRun.settle(8000) { listOn<GiftCardBoughtListFragment>(gifts)?.adapter?.itemCount == 1 })
        val bought = listOn<GiftCardBoughtListFragment>(gifts)!!
        // Laid out so the first row is bound and its view holder can be read.
        bought.measure(0, 0)
        bought.layout(0, 0, 1080, 1920)
        val card = bought.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(card.findViewById<TextView>(R.id.item_txt).text.contains("Corner Books"))
    }

    @Test
    fun theGiftsForYouOpenFromTheGiftCards() {
        val phone = "+393335100004"
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_SHOPPING", 10)
            Backend.confirmEmail(phone, "gifts@mail.example")
        }
        val gifts = openService(AppRun.start())
        assertTrue(AppRun.settle(8000) { listOn<GiftCardListFragment>(gifts) != null })
        // This button opens the gifts-for-you list, not a purchase.
        gifts.findViewById<View>(R.id.buy_gift_card).performClick()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(gifts).any { it is GiftForYouListFragment } })
    }

    @Test
    fun aCardIsBoughtWithTheCredit() {
        val phone = "+393335100003"
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_SHOPPING", 10)
            Backend.confirmEmail(phone, "buyer@mail.example")
            Backend.addCredit(phone, "01", BigDecimal("20.00"))
        }
        val gifts = openService(AppRun.start())
        assertTrue(AppRun.settle(8000) { listOn<GiftCardListFragment>(gifts)?.adapter?.itemCount == 2 })
        val catalogue = listOn<GiftCardListFragment>(gifts)!!
        catalogue.measure(0, 0)
        catalogue.layout(0, 0, 1080, 1920)
        // The first catalogue row is the retailer whose name the toolbar check below expects.
        catalogue.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // the retailer's first card (10) and its fee (0.50); the wallet's credit is the only way to pay
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(gifts).any { it is GiftCardBuyFragment } &&
            gifts.findViewById<TextView>(R.id.toolbar_title_txt)?.text?.toString() == "Corner Books" })
        gifts.findViewById<View>(R.id.pay_button).performClick()

        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(gifts).any { it is SuccessGiftCardServiceFragment } })
        assertEquals(listOf("Corner Books 10"), Backend.giftCards(phone, "01"))
        // 20.00 less the card's 10 and the 0.50 fee leaves 9.50, compared with equals, so the
        // scale must be two digits too.
        assertEquals(BigDecimal("9.50"), Backend.credit(phone, "01"))
    }

    @Test
    fun aCardTheCreditDoesNotCoverIsNotBought() {
        val phone = "+393335100005"
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_SHOPPING", 10)
            Backend.confirmEmail(phone, "short@mail.example")
            Backend.addCredit(phone, "01", BigDecimal("10.00"))
        }
        val gifts = openService(AppRun.start())
        assertTrue(AppRun.settle(8000) { listOn<GiftCardListFragment>(gifts)?.adapter?.itemCount == 2 })
        val catalogue = listOn<GiftCardListFragment>(gifts)!!
        catalogue.measure(0, 0)
        catalogue.layout(0, 0, 1080, 1920)
        catalogue.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(AppRun.settle(8000) { gifts.findViewById<TextView>(R.id.toolbar_title_txt)?.text?.toString() == "Corner Books" })

        // 10 and the fee of 0.50: the app offers a recharge instead of buying
        gifts.findViewById<View>(R.id.pay_button).performClick()
        assertTrue(AppRun.settle(8000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(gifts.getString(R.string.not_enough_wallet_credit_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_txt)?.text?.toString())
        // No card was bought, and the credit is still the 10.00 it started with.
        assertEquals(emptyList<String>(), Backend.giftCards(phone, "01"))
        assertEquals(BigDecimal("10.00"), Backend.credit(phone, "01"))
    }

    /** The main page of a stored user, then the first service row of the wallet; returns the activity it opens. */
    private fun openService(main: Activity): Activity {
        // The network is announced before the waits below for the home page and its services.
        AppRun.networkAvailable()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        val home = AppRun.visibleFragments(main).first { it is HomePageFragment }.requireView()
        val services = home.findViewById<RecyclerView>(R.id.services_banner)
        assertTrue(AppRun.settle(8000) { (services.adapter?.itemCount ?: 0) > 0 })
        // Laid out 600 px tall so the first service row is bound. Its click starts the service's
        // activity, which follow creates and returns.
        services.measure(0, 0)
        services.layout(0, 0, 1080, 600)
        services.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return AppRun.follow(main)
    }

    /**
     * Returns null while no visible fragment of type F exists or its view is not yet created, so
     * settle loops can keep polling it.
     */
    private inline fun <reified F> listOn(activity: Activity): RecyclerView? =
        AppRun.visibleFragments(activity).firstOrNull { it is F }?.view?.findViewById(R.id.gift_card_recycler)

    @Test
    fun theCatalogueAsksForAConfirmedEmailFirst() {
        val phone = "+393335100002"
        AppRun.storedUser(phone) {
            Backend.enableService(phone, "01", "MATIPAY_SHOPPING", 10)
            Backend.addCredit(phone, "01", BigDecimal("12.00"))
        }
        val gifts = openService(AppRun.start())
        // no confirmed e-mail: the app offers to go to the profile instead of the catalogue
        assertTrue(AppRun.settle(8000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        // The dialog's primary button finishes the gift-card activity, with BACK_TO_PROFILE as the
        // result code read from its shadow.
        assertTrue(AppRun.settle(3000) { gifts.isFinishing })
        assertEquals(GiftCardSectionFragment.BACK_TO_PROFILE, shadowOf(gifts).resultCode)
        // Backing out to the profile buys nothing, so the server lists no cards for the user.
        assertEquals(0, Backend.giftCards(phone, "01").size)
    }
}
