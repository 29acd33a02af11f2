/*
 * Renews the PIN from the security page and checks that the server holds the new one.
 * UpdateUserPinActivity shows a two-step form. In the first step two rows of six digit boxes take
 * the current PIN and the new one. In the second step the first row is hidden and the second row
 * takes the new PIN again. type fills one row box by box.
 */
package com.renrafen.vending.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.main_page.account.security_section.SecurityFragment
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.update_user_pin_code.renew_pin.RenewPasswordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

// Renew PIN: the account tab's security page opens the PIN renewal; the user types the current PIN and the new one,
// confirms the new one and the server takes it.
@RunWith(AndroidJUnit4::class)
class RenewPinTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Each child of the row is a wrapper whose first child is the digit's EditText. Children that
     * don't match are dropped by mapNotNull, and exactly six boxes are required. Digit i goes into
     * box i, so pin needs at least six characters. AppRun.settle(200) then lets the app react
     * before the next step.
     */
    private fun type(activity: Activity, wrapper: Int, pin: String) {
        val group = activity.findViewById<ViewGroup>(wrapper)
        val boxes = (0 until group.childCount).mapNotNull { ((group.getChildAt(it) as? ViewGroup)?.getChildAt(0) as? EditText) }
        assertEquals(6, boxes.size)
        boxes.forEachIndexed { i, box -> box.setText(pin[i].toString()) }
        AppRun.settle(200)
    }

    @Test
    fun currentPinAndTheNewOneTwiceRenewThePin() {
        val phone = "+393331500201"
        val top = ProfileRun.accountTab(phone)
        top.findViewById<View>(R.id.securityCard).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is SecurityFragment } })
        top.findViewById<View>(R.id.renewPassword).performClick()
        val renew = AppRun.follow(top)
        assertTrue(renew is UpdateUserPinActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(renew).any { it is RenewPasswordFragment } })

        type(renew, R.id.digits_wrapper, "246810")
        type(renew, R.id.repeat_digits_wrapper, "135791")
        renew.findViewById<View>(R.id.continue_button).performClick()
        // the confirmation step: the new PIN again
        assertTrue(AppRun.settle { renew.findViewById<View>(R.id.digits_wrapper).visibility == View.GONE })
        type(renew, R.id.repeat_digits_wrapper, "135791")
        renew.findViewById<View>(R.id.continue_button).performClick()

        // The renewal is done when the server's PIN is the new one and a dialog is showing.
        assertTrue(AppRun.settle { Backend.pin(phone) == "135791" && ShadowDialog.getLatestDialog()?.isShowing == true })
    }
}
