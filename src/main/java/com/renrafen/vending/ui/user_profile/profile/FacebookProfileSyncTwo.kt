/*
 * When invoked, a logged-in Facebook session triggers the fragment's profile request and update.
 * Otherwise the view model checks the status and then syncs, which needs the fragment attached.
 */
package com.renrafen.vending.ui.user_profile.profile

import com.renrafen.vending.manager.facebook.FacebookManager

internal class FacebookProfileSyncTwo (val fragment: NewProfileFragment): () -> Unit {

    override fun invoke() {
        if (FacebookManager.getInstance().isLoggedIn) {
            fragment.meRequestAndUpdateProfile()
        } else {
            fragment.viewModel.checkFBStatusThenSync(fragment.requireContext(), fragment.requireActivity())
        }
    }
}
