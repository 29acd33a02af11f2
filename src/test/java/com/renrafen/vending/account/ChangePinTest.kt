/*
 * Tests the PIN change the server can demand. The backend marks a stored user as needing a PIN of
 * their own, so the main page leads to the PIN activity. There the same six digits are typed on
 * two screens in turn, each followed by a tap on continue. The test then checks both the backend
 * and the Realm copy before closing the success dialog.
 */
package com.renrafen.vending.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.update_user_pin_code.update_pin_screen.UpdateUserPinFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

// Change PIN: when the server asks for a PIN of the user's own, the main page opens the PIN screen; the user types
// the new PIN twice and the server takes it.
@RunWith(AndroidJUnit4::class)
class ChangePinTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /**
     * Takes the first child of each child of the wrapper as a digit box and skips children of any
     * other shape. It insists on exactly six boxes, so pin needs at least six characters; box i
     * gets pin[i].
     */
    private fun type(activity: android.app.Activity, pin: String) {
        val wrapper = activity.findViewById<ViewGroup>(R.id.digits_wrapper)
        val boxes = (0 until wrapper.childCount).mapNotNull { ((wrapper.getChildAt(it) as? ViewGroup)?.getChildAt(0) as? EditText) }
        assertEquals(6, boxes.size)
        boxes.forEachIndexed { i, box -> box.setText(pin[i].toString()) }
        // A short settle lets the screen react to the typed digits before continue is tapped.
        AppRun.settle(200)
    }

    @Test
    fun serverRequestedPinIsChosenTwiceAndTakenByTheServer() {
        // The lambda runs while the user is stored and marks the account as one that must choose
        // its PIN; the returned phone is used later with Backend.pin.
        val phone = AppRun.storedUser("+393331200201") { Backend.requireCustomPin("+393331200201") }

        val main = AppRun.start()
        AppRun.networkAvailable()
        // this phone has no biometric hardware
        Shadow.extract<ShadowBiometricManager>(AppRun.app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
            .setCanAuthenticate(false)
        // the automatic log-in answers that the user must choose a PIN: the main page opens the PIN screen
        assertTrue(AppRun.settle(10000) { main is UpdateUserPinActivity ||
            shadowOf(main).peekNextStartedActivity()?.component?.className == UpdateUserPinActivity::class.java.name })
        val top = AppRun.follow(main)
        assertTrue(top is UpdateUserPinActivity)
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is UpdateUserPinFragment } })

        type(top, "135790")
        top.findViewById<View>(R.id.continue_button).performClick()
        // The first continue moves on to the second entry of the PIN; the wait lets that screen
        // settle before the boxes are filled again.
        AppRun.settle(500)
        type(top, "135790")
        top.findViewById<View>(R.id.continue_button).performClick()

        // Waits for both the server's new PIN and a showing dialog, since the dialog alone does
        // not prove that the request reached the backend.
        assertTrue(AppRun.settle { Backend.pin(phone) == "135790" && ShadowDialog.getLatestDialog()?.isShowing == true })
        // the app stores the new PIN from a background thread
        assertTrue(AppRun.settle { Realm.getDefaultInstance().use { UserDAO.getUser(it).pinCode == "135790" } })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        // no biometric hardware on this phone: the PIN screen closes
        assertTrue(AppRun.settle { top.isFinishing })
    }
}
