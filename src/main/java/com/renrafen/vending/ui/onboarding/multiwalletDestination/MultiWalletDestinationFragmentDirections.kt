package com.renrafen.vending.ui.onboarding.multiwalletDestination

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R

class MultiWalletDestinationFragmentDirections private constructor() {
  /**
   * Value type for the navigation action; equality comes from its six arguments, so two actions
   * with the same values compare equal.
   */
  private data class GoFromMultiWalletToPP(
    val walletBrand: String? = null,
    val walletId: String? = null,
    val isFromCallfriendDirection: Boolean = false,
    val notFromOnboarding: Boolean = false,
    val wsBarcode: String? = null,
    val callfriendCode: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.goFromMultiWalletToPP

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        // Every argument is written, even when null or false, so the target always finds each key
        // present.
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
    /**
     * @param isFromCallfriendDirection whether is from callFriend origin or not
     * @param walletId the wallet id
     * @param callfriendCode the callfriend code if coming from callfriend direction
     */
    fun goFromMultiWalletToPP(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections {
      return GoFromMultiWalletToPP(
        walletBrand,
        walletId,
        isFromCallfriendDirection,
        notFromOnboarding,
        wsBarcode,
        callfriendCode
      )
    }

    /**
     * @param isFromCallfriendDirection whether is from callFriend origin or not
     * @param walletId the wallet id
     * @param callfriendCode the callfriend code if coming from callfriend direction
     */
    fun actionGlobalSalePointPrivacyPolicyDestination(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections =
        OnboardingNavDirections.actionGlobalSalePointPrivacyPolicyDestination(walletBrand,
        walletId, isFromCallfriendDirection, notFromOnboarding, wsBarcode, callfriendCode)
  }
}
