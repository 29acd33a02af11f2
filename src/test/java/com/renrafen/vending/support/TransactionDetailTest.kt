package com.renrafen.vending.support

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.detail.credit_gift_donation_detail.CreditTransactionDetailFragment
import com.renrafen.vending.ui.transaction_history.detail.recharge_detail.RechargeTransactionDetailFragment
import com.renrafen.vending.util.network.SmartVendingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

// Transaction history details of a recharge and of credit sent to a friend: each row opens the detail of its type,
// and the recharge detail's button starts a new recharge.
@RunWith(AndroidJUnit4::class)
class TransactionDetailTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun rechargeAndCreditSentOpenTheirDetails() {
        val friend = "+393331300032"
        Backend.addUser(friend, "135790")
        AppRun.storedUser("+393331300031") { Backend.recharge("+393331300031", "01", BigDecimal("10.00")) }
        // the user sends 2.00 to the friend, as the send-credit screen does (check-transfer, then transfer-credit)
        val check = SmartVendingClient.checkTransfer(AppRun.app, friend, false).blockingGet()
        val transfer = LastTransactionRealm(walletBrand = "01", transferId = check.transferId!!.toString(),
            timestamp = System.currentTimeMillis().toString()).apply {
            previousCredit = BigDecimal("10.00")
            currentCredit = BigDecimal("8.00")
        }
        assertEquals(0, SmartVendingClient.syncTransferCredit(AppRun.app, UserDAO.getUserId(), transfer).blockingGet().code)

        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        // the account tab's transaction card starts the history with this intent (AccountFragment.goToTransactionHistory)
        val history = Robolectric.buildActivity(NewTransactionHistoryActivity::class.java,
            Intent(main, NewTransactionHistoryActivity::class.java)).setup().get()
        val list = { history.findViewById<RecyclerView>(R.id.transaction_recycler) }
        fun row(title: String) = (0 until (list().adapter?.itemCount ?: 0)).mapNotNull { list().findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(R.id.transaction_title)?.text?.toString() == title }
        assertTrue(AppRun.settle(8000) { row("Credit sent") != null && row("Recharge") != null })

        row("Credit sent")!!.performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is CreditTransactionDetailFragment } })
        assertEquals(friend, history.findViewById<TextView>(R.id.transaction_title).text.toString())

        history.onBackPressed()
        assertTrue(AppRun.settle { row("Recharge") != null })
        row("Recharge")!!.performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is RechargeTransactionDetailFragment } })
        assertEquals("CREDIT_CARD", history.findViewById<TextView>(R.id.recharge_method_text).text.toString())
        history.findViewById<android.view.View>(R.id.recharge_button).performClick()
        assertEquals(CreditRechargeActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)
    }
}
