/*
 * Provides factory functions that each wrap one navigation action id in an ActionOnlyNavDirections
 * with no arguments. The private constructor leaves the companion as the only entry point.
 * AccountFragment calls goToProfile, goToSettings and goToSecurity.
 */
package com.renrafen.vending.ui.main_page.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class AccountFragmentDirections private constructor() {
    companion object {
        fun goToProfile(): NavDirections =
            ActionOnlyNavDirections(R.id.goToProfile)

        fun goToNfcCard(): NavDirections =
            ActionOnlyNavDirections(R.id.goToNfcCard)

        fun goToSettings(): NavDirections =
            ActionOnlyNavDirections(R.id.goToSettings)

        fun goToNfcAddCard(): NavDirections =
            ActionOnlyNavDirections(R.id.goToNfcAddCard)

        fun goToSecurity(): NavDirections =
            ActionOnlyNavDirections(R.id.goToSecurity)
    }
}
