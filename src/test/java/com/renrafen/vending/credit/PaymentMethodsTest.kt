/*
 * Adds two saved cards, makes the second one the default, then deletes the first and checks that
 * the default moves with the change. startLoggedIn opens the home page for a stored user, and the
 * account tab leads to the payment methods screen. addCard, cards and row all work on that one
 * screen's RecyclerView and its PaymentMethodAdapter list. Each step waits through AppRun.settle,
 * and the assertion fails if its condition never holds.
 */
package com.renrafen.vending.credit

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.payment_methods.PaymentMethodsActivity
import com.renrafen.vending.ui.payment_methods.adpaters.PaymentMethodAdapter
import com.renrafen.vending.util.network.SmartVendingClient
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.WebApi.Classes.FrontOffice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

// Saved cards for one-click payments: add (the payment page checks the card), set the default, delete.
@RunWith(AndroidJUnit4::class)
class PaymentMethodsTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * The home page must be visible before the test uses the bottom navigation, so the returned
     * activity is ready for clicks.
     */
    private fun startLoggedIn(phone: String): Activity {
        AppRun.storedUser(phone)
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    /**
     * Reads the adapter's currentList, so it shows only what the adapter has already received, not
     * what the server holds.
     */
    private fun cards(screen: Activity) =
        (screen.findViewById<RecyclerView>(R.id.paymentMethodsRv).adapter as PaymentMethodAdapter).currentList

    /** Adds a card: the payment page answers the server's next order as checked. */
    private fun addCard(screen: Activity, count: Int) {
        // The response is queued before the click because the click starts the add flow, which
        // reads the payment page's answer for the order number the server will issue next.
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", Backend.nextOrderNumber(), 0, "EUR", "VISA", null))
        screen.findViewById<View>(R.id.addCardBtn).performClick()
        // count is the expected list size after this add, so calls must pass 1, 2, … in order.
        assertTrue(AppRun.settle(8000) { cards(screen).size == count })
        // Any dialog the add left open is closed, so it does not cover the rows that later steps
        // click.
        ShadowDialog.getLatestDialog()?.dismiss()
    }

    private fun row(screen: Activity, index: Int): View {
        val list = screen.findViewById<RecyclerView>(R.id.paymentMethodsRv)
        // Measuring and laying out the list at a fixed size binds its rows, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun savedCardsAreAddedMadeDefaultAndDeleted() {
        val main = startLoggedIn("+393333000001")
        // the account tab's payment methods card (shown for a wallet whose gateway keeps cards) opens this screen
        main.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle { main.findViewById<View>(R.id.payment_methods_card)?.isShown == true })
        main.findViewById<View>(R.id.payment_methods_card).performClick()
        val screen = AppRun.follow(main)
        assertTrue(screen is PaymentMethodsActivity)
        assertTrue(AppRun.settle { screen.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE })

        addCard(screen, 1)
        addCard(screen, 2)
        // The first card added becomes the default and the second does not.
        assertEquals(listOf(true, false), cards(screen).map { it.favorite })

        row(screen, 1).findViewById<View>(R.id.favoriteImg).performClick()
        // Tapping the second card's star gives [false, true], so only one card is the default at a
        // time.
        assertTrue(AppRun.settle { cards(screen).map { it.favorite } == listOf(false, true) })

        // The id is kept before deletion because the remaining card moves to position 0
        // afterwards.
        val first = cards(screen)[0].id
        row(screen, 0).findViewById<View>(R.id.removeCardBtn).performClick()
        // Deletion waits for the confirmation dialog, and the card goes only when its primary
        // button is pressed.
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alertPrimary_btn) != null })
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.alertPrimary_btn).performClick()
        assertTrue(AppRun.settle { cards(screen).size == 1 })
        assertTrue(cards(screen).none { it.id == first })
        // The card left is the one made default at the star tap, so it is still the default.
        assertTrue(cards(screen)[0].favorite)
    }
}
