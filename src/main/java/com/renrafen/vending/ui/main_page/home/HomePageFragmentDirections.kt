/*
 * Builds the home page's navigation actions, none of which take arguments: each factory wraps one
 * action ID from the generated R class in an ActionOnlyNavDirections, which a NavController can
 * navigate with. The private constructor prevents instances, so these companion factories are the
 * only way in. Every call returns a new object.
 */
package com.renrafen.vending.ui.main_page.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.renrafen.vending.R

class HomePageFragmentDirections private constructor() {
    companion object {
        fun goToNotificationFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToNotificationFragment)

        fun goToServicesFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToServicesFragment)

        fun goToFreeVendFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToFreeVendFragment)

        fun goToMicroCreditFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToMicroCreditFragment)

        fun goToSupportFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToSupportFragment)

        fun goToAccountFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToAccountFragment)

        fun goToSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.goToSettingsFragment)

        fun deleteNavigation(): NavDirections = ActionOnlyNavDirections(R.id.deleteNavigation)
    }
}
