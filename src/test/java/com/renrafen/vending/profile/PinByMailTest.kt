/*
 * Covers the forgotten-PIN path for a user whose e-mail is confirmed. The user and the address are
 * put on the server before the app starts, and logInWith takes the app to the PIN step for the
 * number. The same step2 fragment is used again after the courtesy activity finishes, so the
 * mailed PIN is typed on the screen the user left.
 */
package com.renrafen.vending.profile

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.logInWith
import com.renrafen.vending.login.LoginScreens.typePin
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.update_user_pin_code.courtesy_screen.CourtesyRenewPasswordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// A forgotten PIN of a user with a confirmed e-mail: the server sends the new PIN by mail, the app's courtesy screen
// says where it went, and the user logs in with the PIN of the mail.
@RunWith(AndroidJUnit4::class)
class PinByMailTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun aForgottenPinGoesToTheConfirmedEmail() {
        val phone = "+1" + usNumber(261)
        // The user's current PIN; the login at the end uses the mailed one instead.
        Backend.addUser(phone, "482915")
        Backend.confirmEmail(phone, "luca.bianchi@example.com")
        val top = AppRun.start()
        val step2 = logInWith(top, usNumber(261))

        // The send-again link on the PIN step is what makes the server send the mail, since the
        // e-mail is confirmed.
        click(step2, R.id.send_again_tv)
        assertTrue(AppRun.settle { Backend.lastMail("luca.bianchi@example.com") != null })
        val courtesy = AppRun.follow(top)
        assertTrue(courtesy is UpdateUserPinActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(courtesy).any { it is CourtesyRenewPasswordFragment } })
        // Only the end of the text is compared, because the address is shown with its local part
        // masked after the first letter.
        assertTrue(courtesy.findViewById<TextView>(R.id.email_sent_to_text).text.endsWith("l***@example.com"))

        // back to the log-in screen, with the PIN of the mail
        courtesy.findViewById<View>(R.id.insert_manually_tv).performClick()
        assertTrue(courtesy.isFinishing)
        assertTrue(AppRun.follow(courtesy) === top)
        // The new PIN is taken as the last six characters of the mail.
        typePin(step2, Backend.lastMail("luca.bianchi@example.com")!!.takeLast(6))
        click(step2, R.id.login_btn)
        // Logging in with the mailed PIN lands on the main page.
        assertEquals(MainPageActivity::class.java, AppRun.follow(top).javaClass)
    }
}
