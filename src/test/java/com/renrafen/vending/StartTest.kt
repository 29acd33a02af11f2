/*
 * Checks where the launcher leads on a start. With nothing stored, the top activity is the log-in
 * activity showing the welcome fragment. With a user saved from a real log-in against the backend,
 * the top activity is the main page: it reaches the home tab, and the automatic log-in replaces
 * the stored access token with a new one.
 */
package com.renrafen.vending

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.network.SmartVendingClient
import login_activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import welcome.NewWelcomeFragment

// The start: the launcher sends a new user to the welcome screen, and a stored user through the automatic
// log-in to the main page's home tab.
@RunWith(AndroidJUnit4::class)
class StartTest {

    /**
     * Runs before every test, so the app's start and the log-in done in the test body have a
     * server to answer them.
     */
    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun newUserGoesFromTheLauncherToTheWelcomeScreen() {
        val top = AppRun.start()

        assertTrue(top is LoginActivity)
        assertTrue(AppRun.visibleFragments(top).any { it is NewWelcomeFragment })
    }

    @Test
    fun storedUserLogsInAutomaticallyAndReachesTheHomeTab() {
        val phone = "+393331000001"
        Backend.addUser(phone, "246810")
        // what the log-in screen stores after a successful log-in
        val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, "246810", false, true, false, "IT").blockingGet()
        // Saves the profile, the PIN, the tokens and the server's settings from that answer, so
        // the automatic log-in at start finds a stored user.
        UserDAO.saveUserFirstLoginData(login.userProfile, "246810", login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)

        val top = AppRun.start()

        // An exact class check rather than an is-check, so a subclass of the main page would fail
        // it.
        assertEquals(MainPageActivity::class.java, top.javaClass)
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        // the automatic log-in went to the server, which issued a new session
        assertTrue(AppRun.settle { UserDAO.getOAuthTokens()["accessToken"] != login.accessToken })
        // Checked again outside the wait: the final stored token must differ from the one issued
        // by the test's own log-in.
        assertNotEquals(login.accessToken, UserDAO.getOAuthTokens()["accessToken"])
    }
}
