package com.renrafen.vending.ui.user_profile.profile

import androidx.fragment.app.Fragment

/**
 * The user's profile page of the main screen.
 */
class NewProfileFragment : Fragment() {

    /**
     * Implemented by the host: a changed profile picture (its address) and a confirmed account
     * deletion (the user's note) go to it.
     */
    interface ProfileChangesListener {
        fun onProfilePictureChanged(uri: String)

        fun onDeleteUser(id: String)
    }
}
