package com.renrafen.vending.profile

import android.graphics.Bitmap
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.UpdateProfileRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.exceptions.CompositeException
import retrofit2.HttpException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The server's rules that the profile screens rest on, through the app's own API client: names and the age of the
// edited profile, the gift setting of an incomplete profile, and the picture's consent and form.
@RunWith(AndroidJUnit4::class)
class ProfileRulesTest {

    @Before
    fun startServer() = AppRun.startBackend()

    private val token get() = UserDAO.getOAuthTokens()["accessToken"] as String

    private fun update(profile: UpdateProfileRequest.ProfileToUpdate) =
        SmartVendingClient.updateProfileForEditing(AppRun.app, profile, token).blockingGet()

    // the client passes the server's error on inside a CompositeException
    private fun status(profile: UpdateProfileRequest.ProfileToUpdate) =
        try { update(profile); 200 } catch (e: CompositeException) { (e.exceptions.first() as HttpException).code() }

    private fun profile(first: String? = null, surname: String? = null, birth: String? = null, gift: String? = null) =
        UpdateProfileRequest.ProfileToUpdate().apply {
            id = UserDAO.getUserId().toInt()
            firstName = first
            this.surname = surname
            dateOfBirth = birth
            giftSetting = gift
        }

    private fun yearsAgo(years: Int): String {
        val date = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }
        return SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(date.time)
    }

    @Test
    fun editedProfileNeedsRealNamesAndAnAgeOfSixteen() {
        val phone = AppRun.storedUser("+393331500401")
        assertEquals(400, status(profile(first = "Anna1")))
        assertEquals(412, status(profile(first = "Anna", birth = yearsAgo(15))))
        assertNull(Backend.profile(phone)["userFirstName"])
        assertEquals("ok", update(profile(first = "Anna", surname = "Rossi", birth = yearsAgo(30))).result)
        assertEquals("Anna", Backend.profile(phone)["userFirstName"])
    }

    @Test
    fun giftsNeedANameAndASurname() {
        val phone = AppRun.storedUser("+393331500402") { Backend.setAcceptsCredit("+393331500402", false) }
        assertEquals("COMPLETE_PROFILE", update(profile(gift = "Y")).result)
        assertEquals(false, Backend.acceptsCredit(phone))
        assertEquals("ok", update(profile(first = "Anna", surname = "Rossi", gift = "Y")).result)
        assertEquals(true, Backend.acceptsCredit(phone))
    }

    @Test
    fun pictureNeedsTheConsentAndAPicture() {
        val phone = AppRun.storedUser("+393331500403")
        val picture = File(AppRun.app.cacheDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = File(AppRun.app.cacheDir, "note.png").apply { writeText("not a picture") }

        assertEquals("ko", SmartVendingClient.uploadProfileImage(AppRun.app, picture).blockingGet().result)
        assertEquals("ok", SmartVendingClient.setProfileImgConsent(AppRun.app).blockingGet().result)
        assertEquals("ko", SmartVendingClient.uploadProfileImage(AppRun.app, text).blockingGet().result)
        assertNull(Backend.profile(phone)["userProfileImgUrl"])
        val link = SmartVendingClient.uploadProfileImage(AppRun.app, picture).blockingGet().profileImgLink
        assertNotNull(link)
        assertEquals(link, Backend.profile(phone)["userProfileImgUrl"])
    }
}
