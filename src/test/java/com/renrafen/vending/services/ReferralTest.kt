/*
 * Runs the invite-a-friend flow under Robolectric against the test backend that each test starts.
 * A stored user with the CALL_FRIEND service taps the account tab's card. The invite screen must
 * then show the code the backend gives for that phone and wallet "01", and its button must start a
 * chooser whose shared text holds that code. The second test pauses and resumes the invite screen
 * while the backend reports itself unavailable, then counts the error dialogs shown from that
 * point on. Each test uses its own phone, and the @After step turns the service back on so a test
 * that left it off cannot affect the next one.
 */
package com.renrafen.vending.services

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.callfriend.CallfriendActivity
import com.renrafen.vending.ui.callfriend.send_code.CallfriendPageFragment
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Referral codes: the account tab's invite-a-friend card shows the user's friend code and shares it.
@RunWith(AndroidJUnit4::class)
class ReferralTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @After
    fun serverBackUp() = Backend.setServiceUnavailable(false)

    @Test
    fun theUserSharesTheFriendCodeFromTheAccountTab() {
        val phone = "+393335300001"
        val main = tapInviteCard(phone)

        val invite = AppRun.follow(main)
        assertTrue(invite is CallfriendActivity)
        // The expected code is asked of the backend for this phone and brand "01", so the check
        // does not depend on how codes are formed.
        val code = Backend.friendCode(phone, "01")
        assertTrue(AppRun.settle(8000) { invite.findViewById<TextView>(R.id.callfriend_caller_code)?.text?.toString() == code })
        assertTrue(AppRun.visibleFragments(invite).any { it is CallfriendPageFragment })

        invite.findViewById<View>(R.id.call_friend_btn).performClick()
        // The click is recorded on the shadow rather than launched; the chooser wraps the real
        // share intent in EXTRA_INTENT, which is where the text is read from.
        val share = shadowOf(invite).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(code))
    }

    @Test
    fun backFromSharingAFailedReloadShowsOneErrorDialog() {
        val phone = "+393335300002"
        val main = tapInviteCard(phone)
        // Built from the intent the main page started, instead of followed, so the test holds the
        // controller and can drive pause and resume itself.
        val controller = Robolectric.buildActivity(CallfriendActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val invite = controller.get()
        val code = Backend.friendCode(phone, "01")
        assertTrue(AppRun.settle(8000) { invite.findViewById<TextView>(R.id.callfriend_caller_code)?.text?.toString() == code })
        // Requests from the first load are let finish here, so they cannot be mixed up with the
        // reload that follows.
        AppRun.networkIdle()

        // the user shares the code and comes back while the server is down: the page's reload fails
        invite.findViewById<View>(R.id.call_friend_btn).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(invite).nextStartedActivity.action)
        Backend.setServiceUnavailable(true)
        // Dialogs shown so far are remembered by count; errors() drops that many and counts only
        // those still showing with the generic error title.
        val shownBefore = ShadowDialog.getShownDialogs().size
        // Pausing and resuming stands for the user coming back from the chooser while the server
        // is down.
        controller.pause().resume()
        val title = invite.getString(R.string.generic_something_went_wrong_error)
        fun errors() = ShadowDialog.getShownDialogs().drop(shownBefore).count { d ->
            d.isShowing && d.findViewById<TextView>(R.id.title_txt)?.text?.toString() == title }
        // First wait for at least one error, then let the network go idle so a second, late dialog
        // would also be counted before asserting exactly one.
        assertTrue(AppRun.settle(8000) { errors() > 0 })
        AppRun.networkIdle()
        assertEquals(1, errors())
    }

    /** A stored user with the invite-a-friend service opens the account tab and taps its invite card: the main page. */
    private fun tapInviteCard(phone: String): Activity {
        // The service is enabled on the server for brand "01" inside storedUser's block, before
        // the app is started.
        AppRun.storedUser(phone) { Backend.enableService(phone, "01", "CALL_FRIEND", 1) }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        main.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is AccountFragment } })
        // The card gets its own wait after the account fragment appears, because it may be shown
        // later than the tab.
        assertTrue(AppRun.settle(5000) { main.findViewById<View>(R.id.callfriend_card).isShown })
        main.findViewById<View>(R.id.callfriend_card).performClick()
        return main
    }
}
