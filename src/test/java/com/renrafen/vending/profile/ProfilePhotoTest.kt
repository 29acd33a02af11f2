/*
 * Covers the profile page's data and the whole picture path: consent dialog, picture sheet,
 * camera, crop and upload. Robolectric stands in for the phone. The camera permission is granted
 * and an activity answering ACTION_IMAGE_CAPTURE is registered. Activities the app starts for a
 * result are caught with nextStartedActivityForResult, and their answers are fed back with
 * receiveResult. The test plays the camera itself by writing a PNG to the file the app's intent
 * points at, so the later steps read a real image.
 */
package com.renrafen.vending.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment
import com.soundcloud.android.crop.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog

// Profile and photo: the account tab's profile card opens the profile page with the data the server keeps; the
// first picture asks the user's consent, the camera takes it, the crop step squares it and the server takes it.
@RunWith(AndroidJUnit4::class)
class ProfilePhotoTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun pictureTakenWithTheCameraIsCroppedAndBecomesTheProfilePicture() {
        val phone = "+393331500001"
        // The name and confirmed e-mail are put on the server before the app starts, so the
        // profile page can show them.
        val top = ProfileRun.accountTab(phone) {
            Backend.setName(phone, "Anna", "Rossi")
            Backend.confirmEmail(phone, "anna.rossi@example.com")
        }
        top.findViewById<View>(R.id.profile_card).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is NewProfileFragment } })
        // The name is awaited because it arrives after the page opens; the surname and e-mail come
        // with it, so they are checked directly.
        assertTrue(AppRun.settle { top.findViewById<TextView>(R.id.nameContainer).text.toString() == "Anna" })
        assertEquals("Rossi", top.findViewById<TextView>(R.id.surnameContainer).text.toString())
        assertEquals("anna.rossi@example.com", top.findViewById<TextView>(R.id.emailText).text.toString())

        // a camera app on the phone, and the user's leave to use the camera
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.CAMERA)
        // Registers a resolvable activity for the capture intent in Robolectric's package manager,
        // so the intent resolves. The package and class names only name that target.
        shadowOf(AppRun.app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.camera"
                name = "com.example.camera.Capture"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.camera" }
            }
        })

        top.findViewById<View>(R.id.editImageButton).performClick()
        // The first picture opens the consent dialog. Its primary button gives consent, which the
        // server records as userProfileImgConsent.
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.alertPrimary_btn) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alertPrimary_btn).performClick()
        assertTrue(AppRun.settle { Backend.profile(phone)["userProfileImgConsent"] != null })
        // the picture sheet: take a picture
        assertTrue(AppRun.settle { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.sheet_rv) != null })
        // Row 0 of the sheet is taken to be the camera choice.
        ProfileRun.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_rv), 0)

        var capture: IntentForResult? = null
        // Each evaluation takes the next activity started for a result. The wait holds until there
        // is one, which leaves it in capture.
        assertTrue(AppRun.settle { capture = shadowOf(top).nextStartedActivityForResult; capture != null })
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture!!.intent.action)
        // the camera writes its picture where the app asks, and answers OK without data
        @Suppress("DEPRECATION")
        val output = capture!!.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // (the file provider's "files" path is the app's files folder)
        assertEquals("com.renrafen.vending.fileprovider", output.authority)
        // The content URI's path begins with "/files/". Removing that prefix gives the file's
        // place under filesDir, where a 640×480 blue PNG is written.
        java.io.File(AppRun.app.filesDir, output.path!!.removePrefix("/files/")).outputStream().use {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(top).receiveResult(capture!!.intent, Activity.RESULT_OK, null)

        // the crop step squares the picture in place
        var crop: IntentForResult? = null
        assertTrue(AppRun.settle { crop = shadowOf(top).nextStartedActivityForResult; crop != null })
        // The crop step is the soundcloud crop library's CropImageActivity, checked by class name.
        assertEquals(CropImageActivity::class.java.name, crop!!.intent.component?.className)
        // The crop activity never runs. Its result is handed back directly with the same URI as
        // EXTRA_OUTPUT, so the app goes on with the 640×480 PNG written above.
        shadowOf(top).receiveResult(crop!!.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))

        // settle gets an explicit 10000 here, unlike the other waits, because the picture still
        // has to be read and uploaded before the server holds its URL.
        assertTrue(AppRun.settle(10000) { Backend.profile(phone)["userProfileImgUrl"] != null })
    }
}
