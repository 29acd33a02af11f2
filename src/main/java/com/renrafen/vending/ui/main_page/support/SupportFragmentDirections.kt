/*
 * Builds the navigation directions a caller hands to a NavController when leaving the support
 * screen, one companion function per action. Actions without arguments wrap only their action id
 * in ActionOnlyNavDirections. The two actions that carry a TutorialListModel use private data
 * classes whose arguments getter packs the model into a Bundle under a fixed key, which the
 * destination must read back by the same name.
 */
package com.renrafen.vending.ui.main_page.support

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import java.io.Serializable

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class SupportFragmentDirections private constructor() {
  /**
   * As a data class, two instances built from equal models compare equal and share a hash code.
   */
  private data class GoToSupportFaq(
    public val tutorialListModel: TutorialListModel
  ) : NavDirections {
    public override val actionId: Int = R.id.goToSupportFaq

    /**
     * A new Bundle is built on every read, so each caller gets its own copy of the arguments.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle method is chosen at runtime by testing the model's class. Parcelable is
        // checked first, so a type that implements both is stored as Parcelable. A type that
        // implements neither makes reading arguments throw UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(TutorialListModel::class.java)) {
          result.putParcelable("tutorialListModel", this.tutorialListModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TutorialListModel::class.java)) {
          result.putSerializable("tutorialListModel", this.tutorialListModel as Serializable)
        } else {
          throw UnsupportedOperationException(TutorialListModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Works like GoToSupportFaq but stores the model under the key "specialTutorialList", so the
   * destination has to read that key instead.
   */
  private data class GoToAllArgumentPage(
    public val specialTutorialList: TutorialListModel
  ) : NavDirections {
    public override val actionId: Int = R.id.goToAllArgumentPage

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(TutorialListModel::class.java)) {
          result.putParcelable("specialTutorialList", this.specialTutorialList as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(TutorialListModel::class.java)) {
          result.putSerializable("specialTutorialList", this.specialTutorialList as Serializable)
        } else {
          throw UnsupportedOperationException(TutorialListModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun goToLoyaltyTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToLoyaltyTutorial)

    public fun goToTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToTutorial)

    public fun goToSelectReportFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.goToSelectReportFragment)

    /**
     * Each call returns a fresh directions object holding the given model, and the model is only
     * packed when arguments is read.
     */
    public fun goToSupportFaq(tutorialListModel: TutorialListModel): NavDirections =
        GoToSupportFaq(tutorialListModel)

    public fun goToDeleteProfile(): NavDirections = ActionOnlyNavDirections(R.id.goToDeleteProfile)

    public fun goToAllArgumentPage(specialTutorialList: TutorialListModel): NavDirections =
        GoToAllArgumentPage(specialTutorialList)

    public fun goToConnectionTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToConnectionTutorial)

    public fun goToFridgeTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToFridgeTutorial)

    public fun goToPromoTutorial(): NavDirections = ActionOnlyNavDirections(R.id.goToPromoTutorial)

    public fun goToCallFriendTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToCallFriendTutorial)

    public fun goToOnlineRechargeTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToOnlineRechargeTutorial)

    public fun goToGiftCardTutorial(): NavDirections =
        ActionOnlyNavDirections(R.id.goToGiftCardTutorial)
  }
}
