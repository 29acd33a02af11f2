/*
 * Copies each Long event whose content is returned into the shared static
 * NewProfileFragment.userConsentValue. Events that return null are skipped.
 */
package com.renrafen.vending.ui.user_profile.profile

import androidx.lifecycle.Observer
import com.renrafen.vending.ui.utils.Event

object UserConsentObserver : Observer<Event<Long>> {
    override fun onChanged(event: Event<Long>) {
        event.getContentIfNotHandledOrReturnNull()?.let { consentValue -> NewProfileFragment.userConsentValue = consentValue
        }
    }
}
