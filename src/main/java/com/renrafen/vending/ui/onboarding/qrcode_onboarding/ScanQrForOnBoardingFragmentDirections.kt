/*
 * Builds the NavDirections used to leave the QR onboarding scan screen. One path goes to the sale
 * point through the local action navigateToSalePointFromQr. The other goes to the privacy policy
 * through a global action handled by OnboardingNavDirections. Both take the same six optional
 * arguments, with null or false as defaults. The private constructor means callers only use the
 * companion functions.
 */
package com.renrafen.vending.ui.onboarding.qrcode_onboarding

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R

class ScanQrForOnBoardingFragmentDirections private constructor() {
  /**
   * As a data class it compares by value, so two directions with equal arguments are equal.
   */
  private data class NavigateToSalePointFromQr(
    val walletBrand: String? = null,
    val walletId: String? = null,
    val isFromCallfriendDirection: Boolean = false,
    val notFromOnboarding: Boolean = false,
    val wsBarcode: String? = null,
    val callfriendCode: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.navigateToSalePointFromQr

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read. All six keys are always written, so a null string
        // is stored as a key holding null.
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
    public fun navigateToSalePointFromQr(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections = NavigateToSalePointFromQr(walletBrand, walletId,
        isFromCallfriendDirection, notFromOnboarding, wsBarcode, callfriendCode)

    /**
     * Passes the arguments unchanged and in the same order to the shared onboarding global action.
     */
    public fun actionGlobalSalePointPrivacyPolicyDestination(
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
