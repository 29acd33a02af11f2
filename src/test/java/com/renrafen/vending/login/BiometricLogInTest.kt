/*
 * Sets up, per test, a user with a PIN whose device reports strong biometrics available,
 * configured on the shadow BiometricManager before the app starts. The helper logs in with the
 * PIN, turns the security section's biometric switch on, logs out and returns the welcome
 * activity. That screen opens a biometric prompt on its own, and each test answers it through
 * ShadowBiometricPrompt. Success must reach the main page as the same user. An error must leave
 * the welcome screen with its biometric button and the stored access token untouched.
 */
package com.renrafen.vending.login

import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.CompoundButton
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.logInWith
import com.renrafen.vending.login.LoginScreens.shown
import com.renrafen.vending.login.LoginScreens.typePin
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.account.security_section.SecurityFragment
import login_activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import welcome.NewWelcomeFragment
import android.app.Activity

// Biometric log-in: a user who logged in with the PIN and turned biometrics on in the account's security
// section logs out; the welcome screen asks for the fingerprint and logs in with the stored PIN.
@RunWith(AndroidJUnit4::class)
class BiometricLogInTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /** Logs in with the PIN, turns biometrics on, logs out; returns the welcome screen that follows. */
    private fun loggedOutWithBiometricsOn(line: Int): Activity {
        // The line number picks a distinct US number, so each test's user is new to the shared
        // backend.
        Backend.addUser("+1" + usNumber(line), "482915")
        val biometrics = AppRun.app.getSystemService(BiometricManager::class.java)
        // Configured before AppRun.start, so the app sees biometrics available from the first
        // screen on.
        Shadow.extract<ShadowBiometricManager>(biometrics).run {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val top = AppRun.start()
        LoginScreens.online()
        val step2 = logInWith(top, usNumber(line))
        typePin(step2, "482915")
        click(step2, R.id.login_btn)
        val main = AppRun.follow(top)
        assertEquals(MainPageActivity::class.java, main.javaClass)
        // the account tab's security card: the biometric switch turned on and confirmed in the dialog
        click(main.findViewById(R.id.action_account))
        click(shown<AccountFragment>(main), R.id.securityCard)
        val switch = shown<SecurityFragment>(main).requireView().findViewById<CompoundButton>(R.id.biometricToggle)
        click(switch)
        // The switch takes effect only after the dialog's primary button confirms it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alertPrimary_btn))
        assertTrue(switch.isChecked)

        // back to the account tab, and its logout card
        main.onBackPressed()
        click(shown<AccountFragment>(main), R.id.logout_card)
        // The welcome screen may be started from the application or from the activity, so both are
        // checked.
        assertTrue(AppRun.settle { shadowOf(AppRun.app).peekNextStartedActivity() != null || shadowOf(main).peekNextStartedActivity() != null })
        val welcome = AppRun.follow(main)
        assertEquals(LoginActivity::class.java, welcome.javaClass)
        return welcome
    }

    @Test
    fun logInWithBiometrics() {
        val welcome = loggedOutWithBiometricsOn(501)
        // The welcome screen raises the prompt without a tap.
        assertTrue(AppRun.settle { ShadowBiometricPrompt.getCurrentPrompt() != null })

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()

        assertEquals(MainPageActivity::class.java, AppRun.follow(welcome).javaClass)
        // The stored user must be the one who turned biometrics on.
        assertEquals("+1" + usNumber(501), LoginScreens.storedUser()?.mobile)
    }

    @Test
    fun aRefusedFingerprintLeavesTheUserOnTheWelcomeScreen() {
        val welcome = loggedOutWithBiometricsOn(502)
        assertTrue(AppRun.settle { ShadowBiometricPrompt.getCurrentPrompt() != null })
        // Read before the error, so the check below shows the refused fingerprint changed nothing.
        val tokens = UserDAO.getOAuthTokens()["accessToken"]

        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")

        // Gives the app time to react to the error before the screen is checked.
        AppRun.settle(500)
        // follow returns the same kind of screen: no activity replaced the welcome screen.
        assertEquals(LoginActivity::class.java, AppRun.follow(welcome).javaClass)
        val button = shown<NewWelcomeFragment>(welcome).requireView().findViewById<View>(R.id.biometricButton)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(tokens, UserDAO.getOAuthTokens()["accessToken"])
    }
}
