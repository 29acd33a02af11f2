/*
 * Seeds a stored user's brand-01 wallet with two server-side records, then walks the app from the
 * account tab into NewTransactionHistoryActivity, a row's detail and back. Each UI step waits on
 * AppRun.settle with a condition, since the history arrives from a network request and the views
 * change only after its answer is bound.
 */
package com.renrafen.vending.support

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.detail.purchase_detail.PurchaseTransactionDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// Transaction history, from the account tab's card: the server's records of the user's wallet (a recharge, a
// purchase) are listed, newest first, a row opens its detail, and backing out returns to the account tab.
@RunWith(AndroidJUnit4::class)
class TransactionHistoryTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun purchaseAndRechargeAreListedAndThePurchaseDetailOpens() {
        AppRun.storedUser("+393331300001") {
            // Recharge first: Backend.recharge joins the user to the wallet if needed, but
            // Backend.purchase fetches it with get and charges it, which leaves 8.50.
            Backend.recharge("+393331300001", "01", BigDecimal("10.00"))
            Backend.purchase("+393331300001", "01", BigDecimal("1.50"), "AA:BB:CC:DD:EE:01")
        }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        // the account tab's transaction card opens the history
        main.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is AccountFragment } })
        main.findViewById<View>(R.id.transaction_card).performClick()
        val history = AppRun.follow(main) as NewTransactionHistoryActivity
        val list = { history.findViewById<RecyclerView>(R.id.transaction_recycler) }
        // Unbound rows, or rows without a transaction_title, give null and are dropped, so
        // titles() can be shorter than itemCount.
        fun titles() = (0 until (list().adapter?.itemCount ?: 0)).mapNotNull { i ->
            list().findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.transaction_title)?.text?.toString()
        }
        assertTrue(AppRun.settle(8000) { titles() == listOf("Purchase", "Recharge") })

        // Positions need not match titles() indexes, given the dropped rows; the next assertions
        // check that position 1 opens the purchase.
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is PurchaseTransactionDetailFragment } })
        // Keeps digits and separators, then turns a comma into a dot, so a shown "-1,50 €" becomes
        // "1.50"; the sign and currency drop out.
        assertEquals("1.50", history.findViewById<TextView>(R.id.amount).text.toString().filter { it.isDigit() || it == '.' || it == ',' }.replace(',', '.'))

        // back to the list, back out of the history: the account tab gets the cancel and opens nothing
        history.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppRun.settle { titles().isNotEmpty() })
        history.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppRun.settle { history.isFinishing })
        // The activity in front afterwards is the very same main instance, not a recreated one.
        assertSame(main, AppRun.follow(history))
        assertTrue(AppRun.visibleFragments(main).any { it is AccountFragment })
    }
}
