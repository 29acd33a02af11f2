/*
 * Walks a whole profile edit across three activities: the main page holding the profile fragment,
 * the edit-profile activity and the city search. Each screen is reached by clicking as a user
 * would, and AppRun.follow gives the activity brought to the front after a start or a finish. The
 * chosen city goes back to the edit screen as the search's activity result. The server-side
 * profile is seeded before the app starts and is read back by its keys after the save.
 */
package com.renrafen.vending.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.activity.SearchCityActivity
import com.renrafen.vending.ui.user_profile.NewEditProfileActivity
import com.renrafen.vending.ui.user_profile.profile.NewProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

// Edit profile and city search: the profile page's edit button opens the edit-profile screen; the city comes from
// the city search (the places service's suggestions for the letters typed) and the save sends the profile.
@RunWith(AndroidJUnit4::class)
class EditProfileTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun profileEditedWithACityFromTheSearchIsSaved() {
        val phone = "+393331500101"
        // The lambda puts the name and confirmed e-mail on the server through accountTab before
        // the app starts, so the profile page loads them.
        val top = ProfileRun.accountTab(phone) {
            Backend.setName(phone, "Anna", "Rossi")
            Backend.confirmEmail(phone, "anna.verdi@example.com")
        }
        top.findViewById<View>(R.id.profile_card).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is NewProfileFragment } })
        // the data has come: the page hands it to the edit screen
        assertTrue(AppRun.settle { top.findViewById<android.widget.TextView>(R.id.nameContainer).text.toString() == "Anna" })
        top.findViewById<View>(R.id.editProfileImageButton).performClick()
        // The edit screen is a separate activity started from the profile page, not a fragment.
        val edit = AppRun.follow(top)
        assertTrue(edit is NewEditProfileActivity)
        // The safe call lets the wait pass over the moment before the surname field exists.
        assertTrue(AppRun.settle { edit.findViewById<EditText>(R.id.surname_edit)?.text.toString() == "Rossi" })

        edit.findViewById<EditText>(R.id.surname_edit).setText("Verdi")
        edit.findViewById<View>(R.id.city_layout).performClick()
        val cities = AppRun.follow(edit)
        assertTrue(cities is SearchCityActivity)
        // The first suggestion for "Mil" is expected to be Milano, as checked once the search
        // returns.
        cities.findViewById<EditText>(R.id.searchCityEdit).setText("Mil")
        val list = cities.findViewById<RecyclerView>(R.id.resultCitiesList)
        // The suggestions arrive after the text change, so the list is awaited before a row is
        // tapped.
        assertTrue(AppRun.settle { (list.adapter?.itemCount ?: 0) > 0 })
        ProfileRun.tapRow(list, 0)
        // Choosing a row ends the search with RESULT_OK. The edit screen then comes back to the
        // front and fills its city field from that result.
        assertTrue(AppRun.settle { cities.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(cities).resultCode)
        assertTrue(AppRun.follow(cities) === edit)
        assertEquals("Milano", edit.findViewById<EditText>(R.id.city_edit).text.toString())

        edit.findViewById<View>(R.id.save_edits).performClick()
        assertTrue(AppRun.settle { edit.isFinishing })
        // By the time the edit screen finishes, the server holds the new surname and city under
        // userSurname and userCity.
        assertEquals("Verdi", Backend.profile(phone)["userSurname"])
        assertEquals("Milano", Backend.profile(phone)["userCity"])
        // back on the profile page, which reloads the profile as it resumes
        assertTrue(AppRun.follow(edit) === top)
        assertTrue(AppRun.settle { top.findViewById<android.widget.TextView>(R.id.surnameContainer).text.toString() == "Verdi" })
    }
}
