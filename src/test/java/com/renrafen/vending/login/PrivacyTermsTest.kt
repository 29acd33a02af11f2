package com.renrafen.vending.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.shown
import com.renrafen.vending.login.LoginScreens.smsPin
import com.renrafen.vending.login.LoginScreens.type
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity
import com.renrafen.vending.ui.activity.TermsConditionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import signUpStep1.SignUpStep1Fragment

// The legal documents and consents of sign-up: the terms of use and the privacy policy open from the form with
// the server's text, sign-up waits until both are accepted, and the consents given reach the server.
@RunWith(AndroidJUnit4::class)
class PrivacyTermsTest {

    @Before
    fun startServer() = AppRun.startBackend()

    private fun openLink(text: TextView) {
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        AppRun.settle(200)
    }

    private fun documentShown(activity: android.app.Activity): String? {
        val web = activity.findViewById<WebView>(R.id.documentWebView) ?: return null
        return shadowOf(web).lastLoadDataWithBaseURL?.data
    }

    @Test
    fun theTermsAndThePrivacyPolicyOpenFromTheSignUpForm() {
        val top = AppRun.start()
        click(top.findViewById(R.id.signUp_btn))
        val form = shown<SignUpStep1Fragment>(top)

        openLink(form.requireView().findViewById(R.id.terms_txt))
        val terms = AppRun.follow(top)
        assertEquals(TermsConditionsActivity::class.java, terms.javaClass)
        assertTrue(AppRun.settle { documentShown(terms)?.contains("terms of use") == true })

        openLink(form.requireView().findViewById(R.id.privacy_txt))
        val policy = AppRun.follow(top)
        assertEquals(PrivacyPolicyActivity::class.java, policy.javaClass)
        assertTrue(AppRun.settle { documentShown(policy)?.contains("privacy policy") == true })
    }

    @Test
    fun signUpWaitsForBothLegalConsentsAndSendsThem() {
        val phone = "+1" + usNumber(601)
        val top = AppRun.start()
        click(top.findViewById(R.id.signUp_btn))
        val form = shown<SignUpStep1Fragment>(top)
        type(form, R.id.phoneNumber_edt, usNumber(601))
        click(form, R.id.birthDate_edt)
        val picker = form.parentFragmentManager.findFragmentByTag(com.renrafen.vending.ui.widget.dialogs.DatePickerEditProfileDialog.TAG)
                as androidx.fragment.app.DialogFragment
        (picker.dialog as android.app.DatePickerDialog).run {
            updateDate(1990, 0, 15)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRun.settle(200)
        val confirm = form.requireView().findViewById<TextView>(R.id.confirm_btn)

        form.requireView().findViewById<CompoundButton>(R.id.terms_switch).isChecked = true
        AppRun.settle(100)
        assertFalse(confirm.isEnabled)
        form.requireView().findViewById<CompoundButton>(R.id.privacy_switch).isChecked = true
        AppRun.settle(100)
        click(confirm)

        assertTrue(AppRun.settle { Backend.lastSms(phone) != null })
        assertEquals(true, Backend.consents(phone)["legalContentAccepted"])
        assertEquals(6, smsPin(phone).length)
    }
}
