/*
 * Each test starts on the home page with a single service switched on, so the banner that openOtp
 * taps belongs to that service. The helper checks that the OTP activity opened and waits for its
 * window to be shown before the test touches its views. The voucher test issues its code on the
 * server first, then checks the credit both on the server and in the local store.
 */
package com.renrafen.vending.services

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity
import com.renrafen.vending.ui.otp_foodstamps.fullscreen_otp.OtpFullScreenFragment
import com.renrafen.vending.ui.otp_foodstamps.success.OtpSuccessFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// OTP food stamps: from the home page's banners, a code is generated to show at a point of sale, and a voucher's
// code is verified into credit.
@RunWith(AndroidJUnit4::class)
class OtpTest {

    @Before
    fun startServer() = AppRun.startBackend()

    private fun openOtp(main: Activity): Activity {
        ServicesRun.tapServiceBanner(main)
        val otp = AppRun.follow(main)
        assertTrue(otp is OtpActivity)
        AppRun.windowShown(otp)
        return otp
    }

    @Test
    fun aGeneratedCodeIsShownFullScreen() {
        val otp = openOtp(ServicesRun.startOnHome("+393335000201", "MATIPAY_OTP_GENERATE"))

        otp.findViewById<android.view.View>(R.id.generate_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(otp).any { it is OtpFullScreenFragment } })
        val code = otp.findViewById<TextView>(R.id.code_text).text.toString()
        // The code is passed as the assertion message, so a failing run prints the text shown; it
        // must be exactly nine digits.
        assertTrue(code, code.matches(Regex("[0-9]{9}")))
    }

    @Test
    fun aVouchersCodeBecomesCredit() {
        val phone = "+393335000202"
        val voucher = Backend.issueOtp("01", BigDecimal("5.00"))
        val otp = openOtp(ServicesRun.startOnHome(phone, "MATIPAY_OTP_VERIFY"))

        otp.findViewById<EditText>(R.id.pin_edt).setText(voucher)
        otp.findViewById<android.view.View>(R.id.confirm_btn).performClick()
        assertTrue(AppRun.settleAnimated { AppRun.visibleFragments(otp).any { it is OtpSuccessFragment } })
        assertEquals(BigDecimal("5.00"), Backend.credit(phone, "01"))
        // The local credit is compared with compareTo so that a value with another scale, such as
        // 5.0, still passes. The server value above must equal 5.00 with the same scale, because
        // BigDecimal.equals also compares scale.
        assertEquals(0, BigDecimal("5.00").compareTo(UserDAO.getCurrentLocalCredit()))
    }
}
