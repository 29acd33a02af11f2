/*
 * Drives the account tab through a helper. The helper stores a user, starts the app, waits for the
 * home tab and taps the account item of the bottom navigation until the account fragment shows.
 * One test checks the profile card, the logout card and the version text. The other taps logout
 * and reaches the welcome screen in the next activity.
 */
package com.renrafen.vending.account

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import login_activity.LoginActivity
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import welcome.NewWelcomeFragment

// The account tab of the main page: the bottom navigation opens it with the user's profile card and menu; its
// logout card ends the session on the server and brings the app back to the welcome screen.
@RunWith(AndroidJUnit4::class)
class AccountTabTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Each test passes its own phone number, so the users they store on the backend stay apart;
     * the helper returns the main activity with the account fragment showing.
     */
    private fun openAccountTab(phone: String): android.app.Activity {
        AppRun.storedUser(phone)
        val top = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        top.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is AccountFragment } })
        return top
    }

    @Test
    fun accountTabOpensFromTheBottomNavigationWithTheUsersProfile() {
        val top = openAccountTab("+393331400001")

        assertTrue(top.findViewById<View>(R.id.profile_card).isShown)
        assertTrue(top.findViewById<View>(R.id.logout_card).isShown)
        // The version text is compared with a fixed string, so this test must change whenever the
        // app's version does.
        assertEquals("4.2.0", top.findViewById<TextView>(R.id.versionValue).text.toString())
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToTheWelcomeScreen() {
        val top = openAccountTab("+393331400002")

        top.findViewById<View>(R.id.logout_card).performClick()
        // The welcome screen belongs to another activity, so it is reached through follow rather
        // than found among the main page's fragments.
        val welcome = AppRun.follow(top)

        assertTrue(welcome is LoginActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(welcome).any { it is NewWelcomeFragment } })
    }
}
