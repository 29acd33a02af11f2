/*
 * Builds the navigation actions that leave the redeem-code screen for the privacy-policy screen. A
 * private data class holds six optional arguments and packs them into a Bundle when the navigation
 * component reads `arguments`. The companion's factory functions return it as NavDirections, so
 * callers never build the class themselves. The second factory passes the same parameters on to
 * OnboardingNavDirections' global action.
 */
package com.renrafen.vending.ui.callfriend.redeem_code

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
class CallfriendRedeemCodeFragmentDirections private constructor() {
  private data class GoFromCallFriendToPP(
    val walletBrand: String? = null,
    val walletId: String? = null,
    val isFromCallfriendDirection: Boolean = false,
    val notFromOnboarding: Boolean = false,
    val wsBarcode: String? = null,
    val callfriendCode: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.goFromCallFriendToPP

    /**
     * A new Bundle is built on every read, under fixed keys the destination must read back. A null
     * string is stored as null under its key, and unset booleans arrive as false.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("walletBrand", this.walletBrand)
        result.putString("walletId", this.walletId)
        result.putBoolean("isFromCallfriendDirection", this.isFromCallfriendDirection)
        result.putBoolean("notFromOnboarding", this.notFromOnboarding)
        result.putString("wsBarcode", this.wsBarcode)
        result.putString("callfriendCode", this.callfriendCode)
        return result
      }
  }

  companion object {
    fun goFromCallFriendToPP(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections = GoFromCallFriendToPP(walletBrand, walletId,
        isFromCallfriendDirection, notFromOnboarding, wsBarcode, callfriendCode)

    /**
     * Arguments are passed by position, and four of them are String?, so reordering them here
     * would silently swap values such as walletBrand and walletId.
     */
    fun actionGlobalSalePointPrivacyPolicyDestination(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections =
        OnboardingNavDirections.actionGlobalSalePointPrivacyPolicyDestination(walletBrand, walletId,
        isFromCallfriendDirection, notFromOnboarding, wsBarcode, callfriendCode)
  }
}
