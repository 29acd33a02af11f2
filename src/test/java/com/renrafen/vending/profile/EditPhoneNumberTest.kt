/*
 * Drives the profile's change-of-number screen against the test backend. editPhoneNumber brings a
 * stored user to the profile page, presses its modify-number button and gives each test the
 * activity and the shown EditPhoneNumberFragment. The confirm button is pressed twice for each
 * number. The first press asks the server for an SMS to the new number; the second, once the PIN
 * field holds the PIN from that SMS, commits the change.
 */
package com.renrafen.vending.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens.click
import com.renrafen.vending.login.LoginScreens.shown
import com.renrafen.vending.login.LoginScreens.smsPin
import com.renrafen.vending.login.LoginScreens.storedUser
import com.renrafen.vending.login.LoginScreens.type
import com.renrafen.vending.login.LoginScreens.usNumber
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import update_phone_number.EditPhoneNumberFragment

// The profile's phone number changed: the new number gets a PIN by SMS and the PIN typed back moves the account to
// it, on the server and in the app; a number of another account and a wrong PIN are refused.
@RunWith(AndroidJUnit4::class)
class EditPhoneNumberTest {

    /**
     * Runs before every test, so the backend is up before anything reads Backend or stores a user.
     */
    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Returns the activity as well as the fragment, because a successful change is checked on the
     * activity, where the profile page is shown again.
     */
    private fun editPhoneNumber(phone: String): Pair<Activity, EditPhoneNumberFragment> {
        val top = ProfileRun.accountTab(phone)
        top.findViewById<View>(R.id.profile_card).performClick()
        shown<NewProfileFragment>(top)
        click(top.findViewById(R.id.modifyMobileButton))
        return top to shown<EditPhoneNumberFragment>(top)
    }

    @Test
    fun theNewNumberConfirmedWithTheSmsPinBecomesTheAccounts() {
        val (top, edit) = editPhoneNumber("+393331500301")
        // The field is typed without "+1"; the full number used for every Backend lookup carries
        // it, so typing usNumber(401) is expected to reach the server as "+1" + usNumber(401).
        val newPhone = "+1" + usNumber(401)
        type(edit, R.id.phoneNumber_edt, usNumber(401))
        click(edit, R.id.confirm_btn)
        // The PIN is read with smsPin only after the SMS for the new number exists.
        assertTrue(AppRun.settle { Backend.lastSms(newPhone) != null })
        type(edit, R.id.pin_edt, smsPin(newPhone))
        click(edit, R.id.confirm_btn)

        shown<NewProfileFragment>(top)
        // The server's PIN for the new number equals the PIN from the SMS, so the account now
        // answers at that number.
        assertEquals(smsPin(newPhone), Backend.pin(newPhone))
        // The user the app keeps locally moves to the new number too.
        assertEquals(newPhone, storedUser()!!.mobile)
    }

    @Test
    fun anotherAccountsNumberAndAWrongPinAreRefused() {
        // A second account already holds this number, so changing to it must be refused.
        Backend.addUser("+1" + usNumber(403), "111111")
        val (_, edit) = editPhoneNumber("+393331500302")
        val error = edit.requireView().findViewById<TextView>(R.id.error_text)
        type(edit, R.id.phoneNumber_edt, usNumber(403))
        click(edit, R.id.confirm_btn)
        assertTrue(AppRun.settle { error.isShown })
        // After the refusal the PIN field stays hidden, so no SMS step starts for that number.
        assertEquals(View.GONE, edit.requireView().findViewById<View>(R.id.pin_edt).visibility)

        val newPhone = "+1" + usNumber(402)
        type(edit, R.id.phoneNumber_edt, usNumber(402))
        click(edit, R.id.confirm_btn)
        assertTrue(AppRun.settle { Backend.lastSms(newPhone) != null })
        // A wrong PIN that still has six digits: the real PIN plus one, kept within six digits and
        // zero-padded. For example, 999999 gives (999999 + 1) % 1000000 = 0, formatted as
        // "000000", and 004211 gives "004212".
        type(edit, R.id.pin_edt, String.format("%06d", (smsPin(newPhone).toInt() + 1) % 1000000))
        click(edit, R.id.confirm_btn)
        assertTrue(AppRun.settle { error.text == edit.getString(R.string.pincode_not_valid) })
        assertTrue(Backend.pin("+393331500302") != null) // the account is still at its number
        // The locally stored user keeps the old number after the wrong PIN.
        assertEquals("+393331500302", storedUser()!!.mobile)
    }
}
