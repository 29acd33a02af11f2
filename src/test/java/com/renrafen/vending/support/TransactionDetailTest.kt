/*
 * Builds transactions on the server before the app starts and reads them back through the account
 * tab's transaction history. openHistory goes from app start to NewTransactionHistoryActivity.
 * Each test then finds its row by title and checks the detail fragment that row opens. The fridge
 * test also sets the card payment page's answer through FrontOffice and the gateway charge, and
 * closes its fridge offices in a finally block so the fridges do not stay on the server.
 */
package com.renrafen.vending.support

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail.CreditTransactionDetailFragment
import com.renrafen.vending.ui.transaction_history.detail.fridge_detail.FridgeTransactionDetailFragment
import com.renrafen.vending.ui.transaction_history.detail.recharge_detail.RechargeTransactionDetailFragment
import com.renrafen.vending.util.toFormattedAmount
import it.evroza.xpay.WebApi.Classes.FrontOffice
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

// Transaction history details of a recharge and of credit sent to a friend: each row opens the detail of its type,
// and the recharge detail's button starts a new recharge. A fridge purchase that the credit did not cover shows its
// products and pays the rest with the saved card.
@RunWith(AndroidJUnit4::class)
class TransactionDetailTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /** The app from its start, the account tab's transaction card: the history. */
    private fun openHistory(): NewTransactionHistoryActivity {
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        main.findViewById<View>(R.id.action_account).performClick()
        // The transaction card is waited on through ?. because it may not exist yet; follow must
        // then be the history, or the cast throws.
        assertTrue(AppRun.settle { main.findViewById<View>(R.id.transaction_card)?.isShown == true })
        main.findViewById<View>(R.id.transaction_card).performClick()
        return AppRun.follow(main) as NewTransactionHistoryActivity
    }

    @Test
    fun rechargeAndCreditSentOpenTheirDetails() {
        val friend = "+393331300032"
        // The friend must exist on the server for sendCredit. The stored user then has a 10.00
        // recharge and 2.00 of credit sent to the friend.
        Backend.addUser(friend, "135790")
        AppRun.storedUser("+393331300031") {
            Backend.recharge("+393331300031", "01", BigDecimal("10.00"))
            // the user sent 2.00 to the friend
            Backend.sendCredit("+393331300031", friend, "01", BigDecimal("2.00"))
        }
        val history = openHistory()
        // list finds the RecyclerView on every call, so a lookup after back navigation reads the
        // view then shown.
        val list = { history.findViewById<RecyclerView>(R.id.transaction_recycler) }
        // findViewHolderForAdapterPosition gives null for positions not laid out, so only bound
        // rows are searched, and row returns null until a row with that title is bound.
        fun row(title: String) = (0 until (list().adapter?.itemCount ?: 0)).mapNotNull { list().findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(R.id.transaction_title)?.text?.toString() == title }
        assertTrue(AppRun.settle(8000) { row("Credit sent") != null && row("Recharge") != null })

        row("Credit sent")!!.performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is CreditTransactionDetailFragment } })
        // In the credit detail the title view shows the friend's phone.
        assertEquals(friend, history.findViewById<TextView>(R.id.transaction_title).text.toString())

        history.onBackPressed()
        // Back pops the detail, and the list row is looked up again before the next click.
        assertTrue(AppRun.settle { row("Recharge") != null })
        row("Recharge")!!.performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is RechargeTransactionDetailFragment } })
        assertEquals("CREDIT_CARD", history.findViewById<TextView>(R.id.recharge_method_text).text.toString())
        history.findViewById<android.view.View>(R.id.recharge_button).performClick()
        // The started activity is only read from the shadow's queue, so the recharge screen is
        // checked by class name without being opened.
        assertEquals(CreditRechargeActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFridgePurchaseOpensItsDetailWhereTheRestIsPaidWithTheSavedCard() {
        val phone = "+393331300033"
        val fridge = "A043DB001333"
        AppRun.storedUser(phone) {
            Backend.addCredit(phone, "01", BigDecimal("1.00"))
            Backend.saveCard(phone, "01")
            Backend.addFridgeOffice("01", "OF8", "Lobby", "Milan", "Via Roma 8")
            // Two products at 4.50 and 2.00 with 1.00 of credit: the order costs 6.50 and leaves
            // 5.50 for the card.
            Backend.addFridgeProduct("01", "OF8", "P1", "Pasta salad", "SAL", "Salads", BigDecimal("4.50"), null, 3)
            Backend.addFridgeProduct("01", "OF8", "P2", "Fruit cup", "FRU", "Fruit", BigDecimal("2.00"), null, 3)
            Backend.addFridge("01", "OF8", fridge)
        }
        try {
            // a salad and a fruit cup, 6.50, with 1.00 of credit
            Backend.fridgePurchase(phone, fridge, listOf("P1", "P2"))
            val history = openHistory()
            val list = { history.findViewById<RecyclerView>(R.id.transaction_recycler) }
            val row = { (0 until (list().adapter?.itemCount ?: 0)).mapNotNull { list().findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(R.id.transaction_title)?.text?.toString() == "Fridge purchase" } }
            assertTrue(AppRun.settle(8000) { row() != null })
            row()!!.performClick()
            assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is FridgeTransactionDetailFragment } })
            assertEquals(2, history.findViewById<RecyclerView>(R.id.transaction_card_recycler).adapter!!.itemCount)
            val pay = history.findViewById<Button>(R.id.card_button)
            // The label must contain 5.50 as toFormattedAmount writes it.
            assertTrue(pay.text.toString().contains(BigDecimal("5.50").toFormattedAmount()))

            // the card's page answers paid for the order the server opens next, and the gateway charges it
            val order = Backend.nextOrderNumber()
            FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", order, 550, "EUR", "VISA", null))
            Backend.gatewayCharges(order)
            pay.performClick()
            val paid = AppRun.app.getString(R.string.fridge_balance_pre_auth_payed_title)
            val dialog = { ShadowDialog.getShownDialogs()
                .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.title_txt)?.text?.toString() == paid } }
            // The payment counts as done when a dialog with the paid title shows; its primary
            // button closes the detail.
            assertTrue(AppRun.settle(10000) { dialog() != null })
            dialog()!!.findViewById<View>(R.id.primary_btn).performClick()
            // back at the list
            assertTrue(AppRun.settle { AppRun.visibleFragments(history).none { it is FridgeTransactionDetailFragment } })
        } finally {
            // Runs even when an assertion fails, so brand "01" has its fridge offices closed for
            // later tests.
            Backend.closeFridgeOffices("01")
        }
    }
}
