/*
 * Opens the support tab for a stored user and checks what the server's tutorial list for the
 * wallet puts there. openSupportTab waits for the home page and the wallet brand before switching
 * tab, so the tab loads with the wallet known. The tests then read the cards as views by id and
 * reach the FAQ questions through the compose rule.
 */
package com.renrafen.vending.support

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.main_page.support.SupportFragment
import com.renrafen.vending.ui.new_support_tab.connect_to_vm_tutorial.ConnectToVmTutorialFragment
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportFragment
import com.renrafen.vending.ui.new_support_tab.faq_support.FaqSupportQuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

// The support tab of the main page: the server's tutorial list of the wallet gives its tutorial cards and the FAQ,
// whose questions open their answers; the connection card opens its tutorial.
@RunWith(AndroidJUnit4::class)
class SupportTabTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Each test passes its own phone; the user is stored before start, and the returned main
     * activity holds every tab.
     */
    private fun openSupportTab(phone: String): Activity {
        AppRun.storedUser(phone)
        val top = AppRun.start()
        AppRun.networkAvailable()
        // Waiting on the home page first makes sure the main page is ready before the bottom
        // navigation is clicked.
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        assertTrue(AppRun.settle { UserWalletDAO.getCurrentWalletBrand() == "01" })
        top.findViewById<View>(R.id.action_support).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is SupportFragment } })
        return top
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Test
    fun supportTabShowsTheWalletsTutorialsAndTheFaqAnswers() {
        val top = openSupportTab("+393331300021")

        // the server's tutorials of the wallet, less the promotions, fill the cards
        assertTrue(AppRun.settle { top.findViewById<View>(R.id.card2).isShown })
        assertEquals(top.getString(R.string.connection_tutorial_card_text), top.findViewById<TextView>(R.id.card1name).text)
        assertEquals(top.getString(R.string.online_recharge_tutorial_card_text), top.findViewById<TextView>(R.id.card2name).text)
        assertTrue(!top.findViewById<View>(R.id.card3).isShown)

        top.findViewById<View>(R.id.faqContainer).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is FaqSupportFragment } })
        // The question is a Compose node; its click swaps in the question fragment, whose title
        // and text views show the answer.
        compose.onNodeWithText("How do I get my credit back?").performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is FaqSupportQuestionFragment } })
        assertEquals("How do I get my credit back?", top.findViewById<TextView>(R.id.TutorialTitle).text.toString())
        assertTrue(top.findViewById<TextView>(R.id.TutorialText).text.startsWith("Open a credit report"))
    }

    @Test
    fun theConnectionCardOpensTheConnectionTutorial() {
        val top = openSupportTab("+393331300023")
        assertTrue(AppRun.settle { top.findViewById<View>(R.id.card1).isShown })

        top.findViewById<View>(R.id.card1).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is ConnectToVmTutorialFragment } })
        // networkIdle is asserted so the server's tutorial page has arrived before its views are
        // read.
        assertTrue(AppRun.networkIdle())
        // the server's page of the tutorial has no survey: the screen shows the recharge and contact links only
        assertTrue(top.findViewById<TextView>(R.id.RechargeText).text.startsWith(top.getString(R.string.connection_tutorial_recharge_text)))
        assertTrue(!top.findViewById<View>(R.id.SatisfactionBottomSheet).isShown)
    }
}
