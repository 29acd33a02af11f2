package com.renrafen.vending.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.shown
import com.renrafen.vending.login.LoginScreens.signUp
import com.renrafen.vending.login.LoginScreens.smsPin
import com.renrafen.vending.login.LoginScreens.type
import com.renrafen.vending.login.LoginScreens.usNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import signUpStep1.SignUpStep1Fragment
import signUpStep2.SignUpStep2Fragment
import java.time.Duration

// Sign-up with a phone number: the server sends a PIN by SMS, the PIN typed on the next screen logs the new
// user in and the app asks for the user's name and e-mail.
@RunWith(AndroidJUnit4::class)
class SignUpTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun signUpWithPhoneAndSmsPin() {
        val top = AppRun.start()
        val step2 = signUp(top, usNumber(101))

        type(step2, R.id.pin_edt, smsPin("+1" + usNumber(101)))
        click(step2, R.id.confirm_btn)

        val next = AppRun.follow(top)
        assertEquals(ConfirmUserInfoActivity::class.java, next.javaClass)
        assertTrue(AppRun.settle { UserDAO.getUserId().isNotEmpty() })
        assertEquals("USER_INFO_NOT_CONFIRMED", LoginScreens.storedUser()?.registrationStatus)
    }

    @Test
    fun aNewPinCanBeAskedOnceTheCountdownEnds() {
        val top = AppRun.start()
        val step2 = signUp(top, usNumber(104))
        val sent = Backend.lastSms("+1" + usNumber(104))

        click(step2, R.id.send_new_pin_txt)
        assertEquals(sent, Backend.lastSms("+1" + usNumber(104)))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        click(step2, R.id.send_new_pin_txt)
        assertTrue(AppRun.settle { Backend.lastSms("+1" + usNumber(104)) != sent })
    }

    @Test
    fun aPinOtherThanTheOneSentIsRefused() {
        val top = AppRun.start()
        val step2 = signUp(top, usNumber(102))
        val sent = smsPin("+1" + usNumber(102))

        type(step2, R.id.pin_edt, if (sent == "000000") "111111" else "000000")
        click(step2, R.id.confirm_btn)

        val error = step2.requireView().findViewById<TextView>(R.id.error_text)
        assertTrue(AppRun.settle { error.visibility == View.VISIBLE && error.text.isNotEmpty() })
        assertTrue(shown<SignUpStep2Fragment>(top).isVisible)
        assertEquals("", UserDAO.getUserId())
    }

    @Test
    fun aRegisteredPhoneCannotSignUpAgain() {
        Backend.addUser("+1" + usNumber(103), "135790")
        val top = AppRun.start()
        val before = Backend.lastSms("+1" + usNumber(103))

        val step2 = runCatching { signUp(top, usNumber(103)) }

        assertTrue(step2.isFailure)
        assertTrue(AppRun.visibleFragments(top).any { it is SignUpStep1Fragment })
        assertEquals(before, Backend.lastSms("+1" + usNumber(103)))
    }
}
