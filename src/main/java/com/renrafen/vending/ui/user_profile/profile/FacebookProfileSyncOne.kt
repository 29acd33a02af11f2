/*
 * A callback that runs meRequestAndUpdateProfile when Facebook is logged in. Otherwise it asks the
 * view model to check the Facebook status and sync. The fragment must be attached.
 */
package com.renrafen.vending.ui.user_profile.profile

import com.renrafen.vending.manager.facebook.FacebookManager

internal class FacebookProfileSyncOne (val fragment: NewProfileFragment): () -> Unit {

    override fun invoke() {
        if (FacebookManager.getInstance().isLoggedIn) {
            fragment.meRequestAndUpdateProfile()
        } else {
            fragment.viewModel.checkFBStatusThenSync(fragment.requireContext(), fragment.requireActivity())
        }
    }
}
