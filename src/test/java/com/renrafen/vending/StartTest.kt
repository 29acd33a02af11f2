package com.renrafen.vending

import android.content.Intent
import android.net.ConnectivityManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.SplashScreenActivity
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.util.network.SmartVendingClient
import login_activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import welcome.NewWelcomeFragment

// The start: the launcher sends a new user to the welcome screen, and a stored user through the automatic
// log-in to the main page's home tab.
@RunWith(AndroidJUnit4::class)
class StartTest {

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
        UserDAO.saveUserFirstLoginData(login.userProfile, "246810", login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)

        val top = AppRun.start()

        assertEquals(MainPageActivity::class.java, top.javaClass)
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        // the automatic log-in went to the server, which issued a new session
        assertTrue(AppRun.settle { UserDAO.getOAuthTokens()["accessToken"] != login.accessToken })
        assertNotEquals(login.accessToken, UserDAO.getOAuthTokens()["accessToken"])
    }

    @Test
    fun aStoredUserOpeningTheAppTwiceOfflineIsLoggedInOnceTheNetworkIsBack() {
        AppRun.storedUser("+393331000002")
        assertTrue(AppRun.start() is MainPageActivity)
        AppRun.networkIdle()
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        val internet = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // the launcher tapped twice without a network: each main page keeps the stored session and waits for it
        repeat(2) {
            val top = AppRun.follow(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get())
            assertTrue(top is MainPageActivity)
        }
        assertTrue(listening())

        // the network comes back: one automatic log-in, after which the app stops listening
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        AppRun.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(AppRun.settle(8000) { !listening() })
    }

    /** Whether the app has a receiver for the system's connectivity broadcast. */
    private fun listening() = shadowOf(AppRun.app).hasReceiverForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
}
