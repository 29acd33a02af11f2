/*
 * Follows a fault report from the support tab into the support-request history. The history card
 * is hidden before any report and shown after one. The card title and the history screen are
 * Compose nodes reached through the empty compose rule; the other screens are classic views found
 * by id.
 */
package com.renrafen.vending.support

import androidx.activity.ComponentActivity
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.ReportFaultActivity
import com.renrafen.vending.ui.fragment.SelectReportFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import com.renrafen.vending.ui.support_requests_history.SupportRequestHistoryActivity
import com.renrafen.vending.ui.support_requests_history.detail.SupportRequestHistoryDetailFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

// The support-request history: the support tab's history card shows once a report is sent; the report is listed
// among the open reports of the history, and opens its detail.
@RunWith(AndroidJUnit4::class)
class SupportHistoryTest {

    /**
     * createEmptyComposeRule launches no activity of its own; it lets onNodeWithText find Compose
     * content in the activities the test starts.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun aSentFaultReportShowsInTheHistoryAndOpensItsDetail() {
        AppRun.storedUser("+393331300031")
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        main.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        // no request sent yet: no history card
        assertTrue(!main.findViewById<View>(R.id.supportHistoryContainer).isShown)

        // the fault report from the support tab's report list
        main.findViewById<View>(R.id.reportCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SelectReportFragment } })
        val reports = main.findViewById<RecyclerView>(R.id.report_rv)
        // The row is found by comparing each TextView's text with the fault report string.
        assertTrue(AppRun.settle { AppRun.views(reports).any { (it as? TextView)?.text == main.getString(R.string.fault_report) } })
        (0 until reports.childCount).map { reports.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text == main.getString(R.string.fault_report) } }.performClick()
        val fault = AppRun.follow(main)
        assertTrue(fault is ReportFaultActivity)
        // The shutdown card sends the fault and closes the report at once, so follow must land
        // back on the main page.
        fault.findViewById<View>(R.id.shutDownVmCard).performClick()
        assertTrue(AppRun.settle { fault.isFinishing })
        assertTrue(AppRun.follow(fault) === main)

        // the support tab's history card opens the history, whose open report opens its detail
        (main as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back leaves the report list for the support tab, which must now show the history card.
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is SupportFragment } })
        assertTrue(main.findViewById<View>(R.id.supportHistoryContainer).isShown)
        // the card ignores taps within a second of the phone's start (a double tap guard on elapsedRealtime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.onNodeWithText(main.getString(R.string.support_history_card_title)).performClick()
        val history = AppRun.follow(main)
        assertTrue(history is SupportRequestHistoryActivity)
        // assertExists throws while the node is missing, so runCatching turns it into the
        // condition settle waits on.
        assertTrue(AppRun.settle { runCatching { compose.onNodeWithText(main.getString(R.string.open_reports)).assertExists() }.isSuccess })
        // The open report is listed under the label of the shutdown fault, and clicking it opens
        // the detail fragment inside the history activity.
        compose.onNodeWithText(main.getString(R.string.vm_turn_off_label)).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(history).any { it is SupportRequestHistoryDetailFragment } })
        // assertExists fails the test if the detail lacks the fault type subtitle.
        compose.onNodeWithText(main.getString(R.string.fault_type_subtitle)).assertExists()
    }
}
