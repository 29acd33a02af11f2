/*
 * Tests log-in through the log-in screens against the test backend. Each test adds a user with a
 * PIN, starts the app, reaches the PIN step with `logInWith`, then types a PIN or asks for a new
 * one and taps log-in. The results are checked on the top activity, the stored user and the
 * server's sent SMS. The captcha and integrity tests switch a backend flag on and, in `finally`,
 * off again.
 */
package com.renrafen.vending.login

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.logInWith
import com.renrafen.vending.login.LoginScreens.smsPin
import com.renrafen.vending.login.LoginScreens.typePin
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

// Log-in with phone number and PIN, a new PIN by SMS for a forgotten one, and the captcha that guards it.
@RunWith(AndroidJUnit4::class)
class LogInTest {

    /**
     * The backend starts before each test, so each test first adds the user it logs in with.
     */
    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun logInWithPhoneAndPin() {
        // The user is stored with the "+1" prefix, while `logInWith` gets the number without it,
        // as the user types it on the screen.
        Backend.addUser("+1" + usNumber(201), "482915")
        val top = AppRun.start()
        // `step2` is the screen that takes the PIN; the tests type into it and tap its buttons.
        val step2 = logInWith(top, usNumber(201))

        typePin(step2, "482915")
        click(step2, R.id.login_btn)

        assertEquals(MainPageActivity::class.java, AppRun.follow(top).javaClass)
        assertEquals("+1" + usNumber(201), LoginScreens.storedUser()?.mobile)
    }

    @Test
    fun aForgottenPinIsReplacedByOneSentBySms() {
        Backend.addUser("+1" + usNumber(202), "482915")
        val top = AppRun.start()
        val step2 = logInWith(top, usNumber(202))

        click(step2, R.id.send_again_tv)
        // Waits for the server to send the SMS before reading the PIN, since `smsPin` reads the
        // last SMS for that phone.
        assertTrue(AppRun.settle { Backend.lastSms("+1" + usNumber(202)) != null })
        val pin = smsPin("+1" + usNumber(202))
        typePin(step2, pin)
        click(step2, R.id.login_btn)

        assertEquals(MainPageActivity::class.java, AppRun.follow(top).javaClass)
    }

    @Test
    fun aPinTappedWhileOfflineLogsInOnceTheNetworkIsBack() {
        Backend.addUser("+1" + usNumber(206), "482915")
        val top = AppRun.start()
        val step2 = logInWith(top, usNumber(206))
        typePin(step2, "482915")

        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        val internet = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        // Empty capabilities on the still-active network make the phone look offline, so the first
        // tap happens without internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        click(step2, R.id.login_btn)
        // The saved capabilities are restored before the second tap, which must then reach the
        // main page.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        click(step2, R.id.login_btn)

        assertEquals(MainPageActivity::class.java, AppRun.follow(top).javaClass)
    }

    @Test
    fun aWrongPinIsRefused() {
        Backend.addUser("+1" + usNumber(203), "482915")
        val top = AppRun.start()
        val step2 = logInWith(top, usNumber(203))

        typePin(step2, "482916")
        click(step2, R.id.login_btn)

        // Gives the refused answer time to arrive; an empty user id then means no session was
        // stored.
        AppRun.settle(1000)
        assertEquals("", UserDAO.getUserId())
        assertTrue(AppRun.follow(top) !is MainPageActivity)
    }

    @Test
    fun withTheCaptchaActiveAPhoneWithoutPlayServicesGetsNoNewPin() {
        Backend.addUser("+1" + usNumber(204), "482915")
        Backend.setCaptchaActive(true)
        // The flag is reset in `finally` so that a failed assertion does not leave the captcha on.
        try {
            val top = AppRun.start()
            val step2 = logInWith(top, usNumber(204))

            click(step2, R.id.send_again_tv)

            // the captcha cannot be solved on this phone: the app says so and the server sends nothing
            assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
            assertEquals(null, Backend.lastSms("+1" + usNumber(204)))
        } finally {
            Backend.setCaptchaActive(false)
        }
    }

    @Test
    fun whenTheServerAsksForAnIntegrityCheckAPhoneWithoutPlayStoreIsNotLoggedIn() {
        Backend.addUser("+1" + usNumber(205), "482915")
        Backend.setIntegrityCheck(true)
        try {
            val top = AppRun.start()
            val step2 = logInWith(top, usNumber(205))

            typePin(step2, "482915")
            click(step2, R.id.login_btn)

            // Play Integrity answers as on a phone without the Play Store: the app says so and keeps no session
            assertTrue(AppRun.settle(15000) { ShadowDialog.getLatestDialog()?.isShowing == true || top.isFinishing })
            assertTrue(AppRun.follow(top) !is MainPageActivity)
            assertEquals("", UserDAO.getUserId())
        } finally {
            Backend.setIntegrityCheck(false)
        }
    }
}
