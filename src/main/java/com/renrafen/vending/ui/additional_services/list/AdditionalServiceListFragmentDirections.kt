/*
 * Provides the navigation actions that leave the additional service list, each as a NavDirections
 * value. Each action that takes an argument is a private data class whose arguments getter builds
 * a new Bundle on every read and stores the id as an Int under a fixed key. Because the outer
 * constructor and these classes are private, the companion factory functions are the only way to
 * get them. Callers pass the result to NavController.navigate, as the list fragment does with
 * actionAddService.
 */
package com.renrafen.vending.ui.additional_services.list

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class AdditionalServiceListFragmentDirections private constructor() {
  /**
   * Because this is a data class, two instances with the same wspId are equal.
   */
  private data class ActionWelfareServiceDetail(
    val wspId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_welfare_service_detail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("wspId", this.wspId)
        return result
      }
  }

  /**
   * This class and the next three store the id under the same key, welfareServiceProfileId, and
   * differ only in actionId.
   */
  private data class GoToDiscountDetail(
    val welfareServiceProfileId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.goToDiscountDetail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("welfareServiceProfileId", this.welfareServiceProfileId)
        return result
      }
  }

  private data class GoToFreeVendDetail(
    val welfareServiceProfileId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.goToFreeVendDetail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("welfareServiceProfileId", this.welfareServiceProfileId)
        return result
      }
  }

  private data class GoToBonusDetail(
    val welfareServiceProfileId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.goToBonusDetail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("welfareServiceProfileId", this.welfareServiceProfileId)
        return result
      }
  }

  /**
   * The id defaults to 0 when none is given, so the bundle then carries 0.
   */
  private data class GoToGiftCardDetail(
    val welfareServiceProfileId: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.goToGiftCardDetail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("welfareServiceProfileId", this.welfareServiceProfileId)
        return result
      }
  }

  companion object {
    /**
     * Uses ActionOnlyNavDirections because this action takes no arguments, so its arguments bundle
     * is empty.
     */
    fun actionAddService(): NavDirections = ActionOnlyNavDirections(R.id.action_add_service)

    fun actionWelfareServiceDetail(wspId: Int): NavDirections =
        ActionWelfareServiceDetail(wspId)

    fun goToDiscountDetail(welfareServiceProfileId: Int): NavDirections =
        GoToDiscountDetail(welfareServiceProfileId)

    fun goToFreeVendDetail(welfareServiceProfileId: Int): NavDirections =
        GoToFreeVendDetail(welfareServiceProfileId)

    fun goToBonusDetail(welfareServiceProfileId: Int): NavDirections =
        GoToBonusDetail(welfareServiceProfileId)

    fun goToGiftCardDetail(welfareServiceProfileId: Int = 0): NavDirections =
        GoToGiftCardDetail(welfareServiceProfileId)
  }
}
