/*
 * Robolectric tests that drive sign-up and profile completion through the app's screens and check
 * what the test backend recorded. Each test starts the app with AppRun.start, calls
 * LoginScreens.online, then moves from screen to screen: LoginScreens.type and click act on the
 * fragment that shown returns, and AppRun.follow returns the activity the app opened next. Codes
 * are read back from the backend, either smsPin for a number or the last six characters of
 * Backend.lastMail for an address, and typed in as a user would. Waits use AppRun.settle, which
 * keeps checking a condition and returns whether it came true. The four log-in tests share
 * completeProfileAfterLogIn, which needs a user added with the PIN 482915 first.
 */
package com.renrafen.vending.login

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.logInWith
import com.renrafen.vending.login.LoginScreens.shown
import com.renrafen.vending.login.LoginScreens.signUp
import com.renrafen.vending.login.LoginScreens.smsPin
import com.renrafen.vending.login.LoginScreens.type
import com.renrafen.vending.login.LoginScreens.typePin
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.activity.CourtesyEmailFragment
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.SelectCountryCodeActivity
import com.renrafen.vending.ui.fragment.ConfirmUserInfoFragment
import com.renrafen.vending.ui.fragment.WaitingEmailConfirmFragment
import com.renrafen.vending.ui.missing_data_request.CompleteProfileActivity
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailCourtesyFragment
import com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify.CompleteEmailVerifyFragment
import com.renrafen.vending.ui.missing_data_request.email.fill_fields.CompleteEmailFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import phone_number.step_one.CompletePhoneNumberFragment
import phone_number.step_two.CompletePhoneNumberVerificationFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// After the phone: the name and the e-mail, confirmed with the code the server mails; and the same for a
// user who finished sign-up without an e-mail, whom the server asks to complete the profile at log-in (with the
// name and an e-mail given, that step is the phone number, confirmed with the PIN sent to it by SMS).
@RunWith(AndroidJUnit4::class)
class ConfirmationTest {

    /**
     * Runs before each test, so every Backend call below (addUser, lastMail, confirmedEmail) has a
     * running backend to act on.
     */
    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun aNewUserConfirmsNameAndEmailWithTheMailedCode() {
        // The backend keys users by the full number with "+1", while signUp is given only
        // usNumber(301), so the test builds both forms.
        val phone = "+1" + usNumber(301)
        // This is a var because it is replaced by the activity that follow returns once the PIN is
        // confirmed.
        var top = AppRun.start()
        LoginScreens.online()
        val pinScreen = signUp(top, usNumber(301))
        // smsPin reads the PIN the backend texted to the full number, so the correct code is typed
        // without knowing it in advance.
        type(pinScreen, R.id.pin_edt, smsPin(phone))
        click(pinScreen, R.id.confirm_btn)
        top = AppRun.follow(top)
        assertEquals(ConfirmUserInfoActivity::class.java, top.javaClass)

        // shown returns the ConfirmUserInfoFragment visible in the activity on top, and the form
        // fields are then typed into it.
        val form = shown<ConfirmUserInfoFragment>(top)
        type(form, R.id.name_edt, "Ada")
        type(form, R.id.surname_edit, "Rossi")
        type(form, R.id.email_edt, "ada.rossi@mail.test")
        click(form, R.id.confirm_btn)
        // The courtesy screen stands between the form and the code screen; tapping
        // insert_manually_tv opens the screen where the code is typed.
        click(shown<CourtesyEmailFragment>(top), R.id.insert_manually_tv)
        val code = shown<WaitingEmailConfirmFragment>(top)
        // The mailed code is the last six characters of the newest mail to that address; the !!
        // fails the test if no mail was sent.
        type(code, R.id.pin_edt, Backend.lastMail("ada.rossi@mail.test")!!.takeLast(6))
        click(code, R.id.confirm_btn)

        assertTrue(AppRun.settle { Backend.confirmedEmail(phone) == "ada.rossi@mail.test" })
        // the next step is the onboarding (a wallet for a sale point)
        assertTrue(AppRun.settle { shadowOf(top).peekNextStartedActivity()?.component?.className == OnboardingActivity::class.java.name })
        // The stored user's registration status must have advanced locally as well as on the
        // server.
        assertEquals("ONBOARDING_CREATE_WALLET", LoginScreens.storedUser()?.registrationStatus)
    }

    @Test
    fun aWrongMailedCodeDoesNotConfirmTheEmail() {
        val phone = "+1" + usNumber(302)
        var top = AppRun.start()
        LoginScreens.online()
        val pinScreen = signUp(top, usNumber(302))
        type(pinScreen, R.id.pin_edt, smsPin(phone))
        click(pinScreen, R.id.confirm_btn)
        top = AppRun.follow(top)
        val form = shown<ConfirmUserInfoFragment>(top)
        type(form, R.id.name_edt, "Bea")
        type(form, R.id.surname_edit, "Neri")
        type(form, R.id.email_edt, "bea.neri@mail.test")
        click(form, R.id.confirm_btn)
        click(shown<CourtesyEmailFragment>(top), R.id.insert_manually_tv)
        val code = shown<WaitingEmailConfirmFragment>(top)
        // The real code is read only so that the test can type a different one.
        val sent = Backend.lastMail("bea.neri@mail.test")!!.takeLast(6)

        // Picks a six-digit code that cannot match the mailed one: a sent "482915" gives "000000",
        // and only a sent "000000" gives "111111".
        type(code, R.id.pin_edt, if (sent == "000000") "111111" else "000000")
        click(code, R.id.confirm_btn)

        // error_text is looked up once and its text is then polled.
        val error = code.requireView().findViewById<TextView>(R.id.error_text)
        assertTrue(AppRun.settle { error.text.isNotEmpty() })
        // null means the server never recorded a confirmed e-mail for the phone, so the wrong code
        // changed nothing.
        assertEquals(null, Backend.confirmedEmail(phone))
    }

    /** Logs in with the PIN 482915; the server's log-in answer asks to complete the profile, and the main page's offer is taken. */
    private fun completeProfileAfterLogIn(number: String): Activity {
        // The caller must already have added the user to the backend with the PIN 482915, which is
        // typed below.
        val top = AppRun.start()
        LoginScreens.online()
        val pinScreen = logInWith(top, number)
        // typePin, unlike type, takes the screen and the PIN alone, without a view id.
        typePin(pinScreen, "482915")
        click(pinScreen, R.id.login_btn)
        // A successful log-in leads to the main page; the profile-completion request comes from
        // the log-in answer.
        val main = AppRun.follow(top)
        assertEquals(MainPageActivity::class.java, main.javaClass)

        // The lambda queries again at each call, and it takes the last dialog that is still
        // showing and has button_action_txt, so dismissed dialogs are skipped.
        val offer = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.button_action_txt) != null } }
        assertTrue(AppRun.settle { offer() != null })
        // This overload of click takes the view itself rather than a screen and an id.
        click(offer()!!.findViewById<TextView>(R.id.button_action_txt))
        val complete = AppRun.follow(main)
        assertEquals(CompleteProfileActivity::class.java, complete.javaClass)
        // The CompleteProfileActivity is returned so that the caller can drive whichever
        // completion step the server asked for.
        return complete
    }

    @Test
    fun aUserWithoutEmailCompletesTheProfileAfterLogIn() {
        val phone = "+1" + usNumber(303)
        // The PIN must match the "482915" that completeProfileAfterLogIn types.
        Backend.addUser(phone, "482915")
        // Without an e-mail, the completion starts at the e-mail step (CompleteEmailFragment)
        // rather than at the phone step.
        Backend.removeEmail(phone)
        val complete = completeProfileAfterLogIn(usNumber(303))

        val form = shown<CompleteEmailFragment>(complete)
        type(form, R.id.name_edt, "Carla")
        type(form, R.id.surname_edit, "Bianchi")
        type(form, R.id.email_edt, "carla.bianchi@mail.test")
        click(form, R.id.confirm_btn)
        click(shown<CompleteEmailCourtesyFragment>(complete), R.id.insert_manually_tv)
        val code = shown<CompleteEmailVerifyFragment>(complete)
        type(code, R.id.pin_edt, Backend.lastMail("carla.bianchi@mail.test")!!.takeLast(6))
        click(code, R.id.confirm_btn)

        assertTrue(AppRun.settle { Backend.confirmedEmail(phone) == "carla.bianchi@mail.test" })
        // The completion activity closes itself once the e-mail is confirmed.
        assertTrue(AppRun.settle { complete.isFinishing })
        // A non-empty user id shows that the logged-in user is stored locally after the
        // completion.
        assertTrue(UserDAO.getUserId().isNotEmpty())
    }

    @Test
    fun aUserWithAnUnconfirmedEmailConfirmsANewPhoneNumberWithTheSmsPin() {
        val phone = "+1" + usNumber(304)
        Backend.addUser(phone, "482915")
        // With a name and an e-mail already on the server, the completion skips to the phone step.
        Backend.setName(phone, "Carla", "Bianchi")
        Backend.giveEmail(phone, "carla.b@mail.test")
        val complete = completeProfileAfterLogIn(usNumber(304))

        // name and e-mail are there: the complete-profile steps go to the phone number
        val form = shown<CompletePhoneNumberFragment>(complete)
        // The switch is set directly on the view rather than tapped.
        form.requireView().findViewById<CompoundButton>(R.id.privacy_switch).isChecked = true
        // the stored user's country (IT) does not take a +1 number: the user confirms the phone's country in the picker
        click(form, R.id.prefix_txt)
        // Tapping the prefix opens SelectCountryCodeActivity on top of the completion activity.
        val picker = AppRun.follow(complete)
        assertEquals(SelectCountryCodeActivity::class.java, picker.javaClass)
        // The click goes to the suggested-countries list view itself, not to a row in it.
        click(picker.findViewById<View>(R.id.suggested_country_code_recyclerview))
        assertTrue(picker.isFinishing)
        // follow from the finished picker returns the same completion activity instance, so no new
        // screen was started.
        assertSame(complete, AppRun.follow(picker))
        assertEquals("+1", form.requireView().findViewById<TextView>(R.id.prefix_txt).text.toString())
        // The new number is built with "+1" to match the prefix the picker just set.
        val newPhone = "+1" + usNumber(305)
        type(form, R.id.phoneNumber_edt, usNumber(305))
        click(form, R.id.confirm_btn)
        val pinScreen = shown<CompletePhoneNumberVerificationFragment>(complete)
        type(pinScreen, R.id.pin_edt, smsPin(newPhone))
        click(pinScreen, R.id.confirm_btn)

        assertTrue(AppRun.settle { complete.isFinishing })
        // The backend stored the PIN it texted as the new number's PIN, so the typed PIN was
        // accepted for that number.
        assertEquals(smsPin(newPhone), Backend.pin(newPhone))
        // The stored user's mobile is the new number, not the one used to log in.
        assertEquals(newPhone, LoginScreens.storedUser()!!.mobile)
    }

    /** From the phone step: the country picker opened by the flag, the first country whose name has [name] picked from its list. */
    private fun pickCountry(complete: Activity, form: CompletePhoneNumberFragment, name: String) {
        // This helper opens the picker from the flag, while the earlier test opens it from
        // prefix_txt.
        click(form, R.id.flag_img)
        val picker = AppRun.follow(complete)
        // The query is set with submit false, so the list filters without the search being
        // submitted.
        picker.findViewById<SearchView>(R.id.search_view_edt).setQuery(name, false)
        // The 200 ms settle gives the filter time to refresh the list before its first row is
        // read.
        AppRun.settle(200)
        // getChildAt(0) is the first row shown, so the helper depends on the filter putting the
        // named country first.
        click(picker.findViewById<RecyclerView>(R.id.country_code_recyclerview).getChildAt(0))
        // The picker closes back to the same completion activity.
        assertSame(complete, AppRun.follow(picker))
    }

    @Test
    fun theLastCountryPickedFromTheListGivesTheNewPhoneNumberItsPrefix() {
        val phone = "+1" + usNumber(307)
        Backend.addUser(phone, "482915")
        Backend.setName(phone, "Dario", "Verdi")
        Backend.giveEmail(phone, "dario.v@mail.test")
        val complete = completeProfileAfterLogIn(usNumber(307))
        val form = shown<CompletePhoneNumberFragment>(complete)
        form.requireView().findViewById<CompoundButton>(R.id.privacy_switch).isChecked = true
        // The prefix view is kept and read again after each pick.
        val prefix = form.requireView().findViewById<TextView>(R.id.prefix_txt)

        pickCountry(complete, form, "Italy")
        assertEquals("+39", prefix.text.toString())
        assertEquals("\uD83C\uDDEE\uD83C\uDDF9", form.requireView().findViewById<TextView>(R.id.flag_img).text.toString())
        // the user changes their mind: the country picked last gives the prefix
        pickCountry(complete, form, "United States")
        // The second pick replaces the first, so the prefix goes from "+39" back to "+1".
        assertEquals("+1", prefix.text.toString())
        type(form, R.id.phoneNumber_edt, usNumber(310))
        click(form, R.id.confirm_btn)
        shown<CompletePhoneNumberVerificationFragment>(complete)
        // An SMS to the "+1" number shows that the number was sent with the prefix from the last
        // pick.
        assertNotNull(Backend.lastSms("+1" + usNumber(310)))
    }

    @Test
    fun theCaptchaRefusalOfANewPhoneNumberAsksForTheCaptchaAgainOrCloses() {
        val phone = "+1" + usNumber(308)
        Backend.addUser(phone, "482915")
        Backend.setName(phone, "Elio", "Gallo")
        Backend.giveEmail(phone, "elio.g@mail.test")
        val complete = completeProfileAfterLogIn(usNumber(308))
        val form = shown<CompletePhoneNumberFragment>(complete)
        form.requireView().findViewById<CompoundButton>(R.id.privacy_switch).isChecked = true
        pickCountry(complete, form, "United States")
        type(form, R.id.phoneNumber_edt, usNumber(309))
        // the network drops as the number is sent without a captcha; the server turns its captcha on before the retry
        com.renrafen.vending.util.NetworkConnectionMonitor.Network.isConnected = false
        click(form, R.id.confirm_btn)
        // The lambda takes only the latest dialog, and only while it is showing and has
        // primary_btn, so it is null between dialogs.
        val shownDialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.primary_btn) != null } }
        assertTrue(AppRun.settle { shownDialog() != null })
        // The captcha is on before the retry, so the retried send is refused for lack of a
        // captcha.
        Backend.setCaptchaActive(true)
        // finally turns the captcha back off even if an assertion inside fails.
        try {
            LoginScreens.online()
            click(shownDialog()!!.findViewById(R.id.primary_btn))
            assertTrue(AppRun.settle { shownDialog() != null })
            // The refusal dialog is kept so that the next dialog can be told apart from it by
            // identity.
            val refusal = shownDialog()!!
            assertTrue(refusal.findViewById<View>(R.id.secondary_btn).isShown)
            // retry asks for the captcha again, which this phone cannot solve: the app says so
            click(refusal.findViewById(R.id.primary_btn))
            // !== checks identity: the settle waits for a different dialog object, not the refusal
            // still showing.
            assertTrue(AppRun.settle { shownDialog().let { it != null && it !== refusal } })
            click(shownDialog()!!.findViewById(R.id.secondary_btn))
        } finally {
            Backend.setCaptchaActive(false)
        }
        // No SMS reached the number, so no attempt got past the captcha.
        assertEquals(null, Backend.lastSms("+1" + usNumber(309)))
        // The app stays on the same phone-step fragment instance after the dialog closes.
        assertSame(form, shown<CompletePhoneNumberFragment>(complete))
    }

    @Test
    fun aUserWithoutANameAsksForANewCodeForTheEmailChangedFromTheProfile() {
        // The fixed number is passed straight to ProfileRun.accountTab, with no Backend.addUser
        // here.
        val phone = "+393331500201"
        val top = com.renrafen.vending.profile.ProfileRun.accountTab(phone)
        top.findViewById<View>(R.id.profile_card).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is com.renrafen.vending.ui.user_profile.profile.NewProfileFragment } })
        top.findViewById<View>(R.id.modifyEmailButton).performClick()
        val change = AppRun.follow(top)
        assertEquals(ConfirmUserInfoActivity::class.java, change.javaClass)
        // shown is called again for each action, so each action finds the fragment visible at that
        // moment.
        type(shown<com.renrafen.vending.ui.fragment.ChangeEmailEditProfileFragment>(change), R.id.email_edt, "dora.new@mail.test")
        click(shown<com.renrafen.vending.ui.fragment.ChangeEmailEditProfileFragment>(change), R.id.confirm_btn)
        click(shown<CourtesyEmailFragment>(change), R.id.insert_manually_tv)
        val code = shown<WaitingEmailConfirmFragment>(change)
        // The network must be idle before the resend, so the screen's own start-up calls have
        // finished first.
        assertTrue(AppRun.networkIdle())

        // the server has no name for the user; the new code is mailed all the same
        click(code, R.id.send_new_email_code_txt)
        assertTrue(AppRun.networkIdle())
        // lastMail now holds the resent mail, so the code typed is the newest one.
        type(code, R.id.pin_edt, Backend.lastMail("dora.new@mail.test")!!.takeLast(6))
        click(code, R.id.confirm_btn)
        assertTrue(AppRun.settle { Backend.confirmedEmail(phone) == "dora.new@mail.test" })
    }

    @Test
    fun aNewCodeIsMailedFromTheCodeScreenBeforeItHasLoadedTheName() {
        val phone = "+1" + usNumber(306)
        Backend.addUser(phone, "482915")
        Backend.removeEmail(phone)
        val complete = completeProfileAfterLogIn(usNumber(306))

        val form = shown<CompleteEmailFragment>(complete)
        type(form, R.id.name_edt, "Carla")
        type(form, R.id.surname_edit, "Bianchi")
        type(form, R.id.email_edt, "carla.rossi@mail.test")
        click(form, R.id.confirm_btn)
        // The first mail is kept so that a resent mail can be told apart from it.
        val firstMail = Backend.lastMail("carla.rossi@mail.test")!!
        // the network drops as the code screen opens, so it cannot load the user's name; then it is back
        com.renrafen.vending.util.NetworkConnectionMonitor.Network.isConnected = false
        click(shown<CompleteEmailCourtesyFragment>(complete), R.id.insert_manually_tv)
        val code = shown<CompleteEmailVerifyFragment>(complete)
        // The network is back only after the code screen is shown, so the resend runs while the
        // name is still missing.
        LoginScreens.online()
        click(code, R.id.send_new_email_code_txt)

        // The settle waits until the newest mail's text differs from the first one, which shows
        // that a second mail arrived.
        assertTrue(AppRun.settle { Backend.lastMail("carla.rossi@mail.test") != firstMail })
        type(code, R.id.pin_edt, Backend.lastMail("carla.rossi@mail.test")!!.takeLast(6))
        click(code, R.id.confirm_btn)
        assertTrue(AppRun.settle { Backend.confirmedEmail(phone) == "carla.rossi@mail.test" })
    }
}
