/*
 * Provides one factory per tutorial screen reachable from the tutorial list. Each factory wraps a
 * fixed navigation action id in an ActionOnlyNavDirections, which carries no arguments.
 * openTutorial selects among them by tutorial type.
 */
package com.renrafen.vending.ui.new_support_tab.all_arguments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

/**
 * The private constructor blocks instances, so callers reach the factories only through the
 * companion object.
 */
class AllArgumentTutorialFragmentDirections private constructor() {
  companion object {
    fun goToGiftCardTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToGiftCardTutorial)

    fun goToOnlineRechargeTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToOnlineRechargeTutorial)

    fun goToCallFriendTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToCallFriendTutorial)

    fun goToPromoTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToPromoTutorial)

    fun goToFridgeTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToFridgeTutorial)

    fun goToConnectionTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToConnectionTutorial)

    /**
     * This is the destination chosen for the "STARS" tutorial type, despite the differing name.
     */
    fun goToLoyaltyTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToLoyaltyTutorial)
  }
}
