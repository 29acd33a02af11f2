/*
 * Sends an invocation to the fragment's host activity as a back press. requireActivity throws if
 * the fragment is detached.
 */
package com.renrafen.vending.ui.user_profile.profile

internal class BackPressedAction (val fragment: NewProfileFragment): () -> Unit {

    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
