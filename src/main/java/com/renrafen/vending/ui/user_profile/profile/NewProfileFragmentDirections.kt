/*
 * Gives a NavDirections with no arguments for the goToEditPhoneNumber action. The private
 * constructor leaves the companion factory as the only entry point.
 */
package com.renrafen.vending.ui.user_profile.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class NewProfileFragmentDirections private constructor() {
  companion object {
    fun goToEditPhoneNumber(): NavDirections = ActionOnlyNavDirections(R.id.goToEditPhoneNumber)
  }
}
