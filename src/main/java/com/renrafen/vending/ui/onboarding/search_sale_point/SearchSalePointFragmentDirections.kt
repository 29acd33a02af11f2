/*
 * Builds NavDirections objects for the navigation actions that lead away from the search sale
 * point screen. Each action with arguments is a private data class that pairs a fixed actionId
 * with a getter that packs its fields into a fresh Bundle. Its constructor and nested classes are
 * private, so instances can only come from the companion factory functions. The global privacy
 * policy action is not built here but is forwarded to OnboardingNavDirections with the same six
 * arguments.
 */
package com.renrafen.vending.ui.onboarding.search_sale_point

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.onboarding.multiwalletDestination.model.WalletData

public class SearchSalePointFragmentDirections private constructor() {
  private data class GoToSalePointPp(
    public val walletBrand: String? = null,
    public val walletId: String? = null,
    public val isFromCallfriendDirection: Boolean = false,
    public val notFromOnboarding: Boolean = false,
    public val wsBarcode: String? = null,
    public val callfriendCode: String? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.go_to_sale_point_pp

    /**
     * Each read builds a new Bundle. The keys must match the argument names the destination reads.
     * Null strings are stored under their keys as null rather than being left out.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("walletBrand", this.walletBrand)
        result.putString("walletId", this.walletId)
        // The two flags are always written and default to false when the caller omits them.
        result.putBoolean("isFromCallfriendDirection", this.isFromCallfriendDirection)
        result.putBoolean("notFromOnboarding", this.notFromOnboarding)
        result.putString("wsBarcode", this.wsBarcode)
        result.putString("callfriendCode", this.callfriendCode)
        return result
      }
  }

  private data class GoFromSalePointToMultiWallet(
    public val walletData: Array<WalletData>? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.goFromSalePointToMultiWallet

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null array is stored as null under "walletData". Passing the array to
        // putParcelableArray requires WalletData to be Parcelable.
        result.putParcelableArray("walletData", this.walletData)
        return result
      }
  }

  public companion object {
    public fun goToSalePointPp(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null
    ): NavDirections = GoToSalePointPp(walletBrand, walletId, isFromCallfriendDirection,
        notFromOnboarding, wsBarcode, callfriendCode)

    /**
     * This action carries no arguments, so only the action id is sent.
     */
    public fun goToQrFromSearchSalePoint(): NavDirections =
        ActionOnlyNavDirections(R.id.goToQrFromSearchSalePoint)

    public fun goFromSalePointToMultiWallet(walletData: Array<WalletData>? = null): NavDirections =
        GoFromSalePointToMultiWallet(walletData)

    /**
     * Forwards its arguments in the same order, so the global action gets the same six arguments
     * as goToSalePointPp, just under a different action.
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
