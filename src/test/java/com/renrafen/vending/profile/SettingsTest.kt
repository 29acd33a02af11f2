/*
 * Flips each switch on the settings page and checks the backend after each flip. The social switch
 * starts off and the gift switch on. Social is turned on first and gift off second. After each
 * flip the other setting is read from Backend to be sure it went through unchanged.
 */
package com.renrafen.vending.profile

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.fragment.SettingsFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Settings: the account tab's settings card opens the settings page with the user's gift and social settings; a
// switch sends the changed setting to the server, with the other as it is, and shows it once the server has it.
@RunWith(AndroidJUnit4::class)
class SettingsTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun eachSwitchReachesTheServerAndTheOtherSettingKeepsItsValue() {
        val phone = "+393331500301"
        // gifts come to a user with a full name
        val top = ProfileRun.accountTab(phone) { Backend.setName(phone, "Anna", "Rossi") }
        top.findViewById<View>(R.id.settings_card).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is SettingsFragment } })
        val gift = top.findViewById<SwitchCompat>(R.id.giftSettingSwitch)
        val social = top.findViewById<SwitchCompat>(R.id.socialSettingSwitch)
        assertTrue(gift.isChecked)
        assertFalse(social.isChecked)

        social.performClick()
        // Backend.socialPoints is the server side of the social switch, and Backend.acceptsCredit
        // that of the gift switch.
        assertTrue(AppRun.settle { Backend.socialPoints(phone) && social.isChecked })
        assertTrue(Backend.acceptsCredit(phone))
        gift.performClick()
        // Turning gift off must leave socialPoints as the first flip set it.
        assertTrue(AppRun.settle { !Backend.acceptsCredit(phone) && !gift.isChecked })
        assertTrue(Backend.socialPoints(phone))
    }
}
