/*
 * Exposes the navigation actions out of the sale point privacy policy screen as NavDirections
 * factories. The private constructor leaves the companion functions as the only entry point.
 */
package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R

class SalePointPrivacyPolicyFragmentDirections private constructor() {
    /**
     * The argument bundle is rebuilt on every read of arguments and carries only "walletId".
     */
    private data class GoToAcceptProfiling(
        val walletId: String? = "\"\""
    ) : NavDirections {
        override val actionId: Int = R.id.go_to_accept_profiling

        override val arguments: Bundle
            @SuppressWarnings("CheckResult")
            get() {
                val result = Bundle()
                result.putString("walletId", this.walletId)
                return result
            }
    }

    companion object {
        /**
         * The default is the two-character text of two double-quote marks, not null, so a call
         * without a walletId still puts that text under "walletId".
         */
        fun goToAcceptProfiling(walletId: String? = "\"\""): NavDirections =
                GoToAcceptProfiling(walletId)

        /**
         * Carries no arguments, only the action id.
         */
        fun goToSingleWalletCallfriend(): NavDirections =
                ActionOnlyNavDirections(R.id.goToSingleWalletCallfriend)

        /**
         * Forwards all six arguments in the same order and with the same defaults as
         * SalePointPrivacyPolicyFragmentArgs to OnboardingNavDirections.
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
