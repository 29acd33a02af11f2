/*
 * Walks a pending account deletion through revoke and re-request. The backend marks the stored
 * user for deletion, so the home tab shows a banner that opens the delete-profile page. The page
 * swaps its revoke and proceed buttons as the state changes. After each tap the test waits for the
 * backend's deletion time and the one in UserDAO to agree, then dismisses the dialog the page
 * shows.
 */
package com.renrafen.vending.account

import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.main_page.delete_profile.DeleteProfileFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

// Delete profile or revoke: a pending deletion shows on the home tab; its banner opens the delete-profile page,
// where the user revokes the deletion and asks for it again.
@RunWith(AndroidJUnit4::class)
class DeleteProfileTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun pendingDeletionIsRevokedFromTheHomeBannerAndRequestedAgain() {
        val phone = AppRun.storedUser("+393331200001") { Backend.requestDeletion("+393331200001") }

        val top = AppRun.start()
        AppRun.networkAvailable()
        // A lambda rather than a value: the banner is looked up again on each poll, since it may
        // not exist yet when the home tab first shows.
        val banner = { top.findViewById<View>(R.id.deletion_container) }
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } && banner()?.isShown == true })
        // the start's profile refresh, answered with the pending deletion, is stored before the user revokes
        assertTrue(AppRun.networkIdle())
        banner().performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is DeleteProfileFragment } })
        val revoke = top.findViewById<View>(R.id.revokeButton)
        // With a deletion pending, only revoke is offered; proceed stays GONE until a revoke
        // succeeds.
        assertEquals(View.VISIBLE, revoke.visibility)
        assertEquals(View.GONE, top.findViewById<View>(R.id.proceedButton).visibility)

        revoke.performClick()
        assertTrue(AppRun.settle { Backend.deletionTime(phone) == null && ShadowDialog.getLatestDialog()?.isShowing == true })
        // The local record gets its own wait, since it may be cleared after the dialog appears.
        assertTrue(AppRun.settle { UserDAO.getDeleteAccountDate() == null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        // The half-second settle after closing the dialog lets the page redraw its buttons before
        // their visibility is read.
        AppRun.settle(500)
        val proceed = top.findViewById<View>(R.id.proceedButton)
        assertEquals(View.VISIBLE, proceed.visibility)

        proceed.performClick()
        assertTrue(AppRun.settle { Backend.deletionTime(phone) != null && UserDAO.getDeleteAccountDate() != null })
        // The stored date must equal the backend's exactly, not merely be present.
        assertEquals(Backend.deletionTime(phone), UserDAO.getDeleteAccountDate())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_btn).performClick()
        AppRun.settle(500)
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.revokeButton).visibility)
        assertNotNull(Backend.deletionTime(phone))
    }
}
