/*
 * Builds the navigation actions that leave the first profiling screen. The class cannot be
 * instantiated, so callers use the companion factories, which return NavDirections pairing an
 * action id with an argument Bundle. goToSecondProfiling stores the profiling model and a string
 * under the keys profilingData and walletId. The global privacy-policy action is passed on
 * unchanged to OnboardingNavDirections.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.ProfilingModel
import java.io.Serializable

class FirstProfilingFragmentDirections private constructor() {
    private data class GoToSecondProfiling(
        val profilingData: ProfilingModel,
        val walletId: String
    ) : NavDirections {
        override val actionId: Int = R.id.go_to_second_profiling

        /**
         * Builds a new Bundle on each read and checks ProfilingModel for Parcelable first, then
         * Serializable. Any other type throws UnsupportedOperationException when the arguments are
         * read, not when the action is created.
         */
        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ProfilingModel::class.java)) {
                    result.putParcelable("profilingData", this.profilingData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ProfilingModel::class.java)) {
                    result.putSerializable("profilingData", this.profilingData as Serializable)
                } else {
                    throw UnsupportedOperationException(ProfilingModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putString("walletId", this.walletId)
                return result
            }
    }

    companion object {
        public fun goToSecondProfiling(profilingData: ProfilingModel, walletId: String): NavDirections =
                GoToSecondProfiling(profilingData, walletId)

        /**
         * Every parameter has a default, so callers pass only the values the privacy policy
         * destination needs.
         */
        public fun actionGlobalSalePointPrivacyPolicyDestination(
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
