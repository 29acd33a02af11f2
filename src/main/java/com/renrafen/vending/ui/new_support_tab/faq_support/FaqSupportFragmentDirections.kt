/*
 * Builds the navigation requests that the FAQ support screen passes to the Navigation component,
 * each naming its destination by an action id. The tutorial routes carry no arguments.
 * goToQuestion wraps a title and an optional description in a private data class, which writes
 * them into a Bundle when its arguments are read.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class FaqSupportFragmentDirections private constructor() {
  private data class GoToQuestion(
    public val tutorialTitle: String,
    public val tutorialDescription: String?,
  ) : NavDirections {
    public override val actionId: Int = R.id.goToQuestion

    /**
     * A new Bundle is built on every read. A null description is stored as a null value under its
     * key rather than being left out.
     */
    public override val arguments: Bundle
      @SuppressLint("BanParcelableUsage")
      get() {
        val result = Bundle()
        // The key strings used here are the names the receiving screen must use to read the values
        // back from the Bundle.
        result.putString("tutorialTitle", this.tutorialTitle)
        result.putString("tutorialDescription", this.tutorialDescription)
        return result
      }
  }

  public companion object {
    public fun goToGiftCardTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToGiftCardTutorial)

    public fun goToOnlineRechargeTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToOnlineRechargeTutorial)

    public fun goToCallFriendTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToCallFriendTutorial)

    public fun goToPromoTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToPromoTutorial)

    public fun goToFridgeTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToFridgeTutorial)

    public fun goToConnectionTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToConnectionTutorial)

    public fun goToQuestion(tutorialTitle: String, tutorialDescription: String?): NavDirections =
        GoToQuestion(tutorialTitle, tutorialDescription)

    public fun goToLoyaltyTutorialFromSupport(): NavDirections =
        ActionOnlyNavDirections(R.id.goToLoyaltyTutorialFromSupport)
  }
}
