/*
 * Builds the navigation actions that leave the second profiling screen. goToThirdProfiling wraps
 * the model and wallet id in a private NavDirections whose arguments Bundle stores them under the
 * keys "profilingData" and "walletId". The destination reads its arguments by those same names.
 * The global privacy-policy action only forwards its parameters to OnboardingNavDirections.
 */
package com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.OnboardingNavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.ProfilingModel
import java.io.Serializable

class SecondProfilingFragmentDirections private constructor() {
  private data class GoToThirdProfiling(
    val profilingData: ProfilingModel,
    val walletId: String,
  ) : NavDirections {
    /**
     * This id must match an action defined in the navigation graph, or navigate fails at runtime.
     */
    override val actionId: Int = R.id.go_to_third_profiling

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable. If ProfilingModel implements neither, the
        // exception is thrown only when the arguments are read during navigation, not when the
        // directions object is created.
        if (Parcelable::class.java.isAssignableFrom(ProfilingModel::class.java)) {
          result.putParcelable("profilingData", this.profilingData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProfilingModel::class.java)) {
          result.putSerializable("profilingData", this.profilingData as Serializable)
        } else {
          throw UnsupportedOperationException(ProfilingModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // walletId is non-nullable here, so the destination always receives a string value.
        result.putString("walletId", this.walletId)
        return result
      }
  }

  companion object {
    /**
     * This returns the private data class typed as NavDirections. Two calls with equal arguments
     * produce objects that compare equal.
     */
    fun goToThirdProfiling(profilingData: ProfilingModel, walletId: String): NavDirections =
        GoToThirdProfiling(profilingData, walletId)

    // Delegates to the global onboarding action.
    fun actionGlobalSalePointPrivacyPolicyDestination(
      walletBrand: String? = null,
      walletId: String? = null,
      isFromCallfriendDirection: Boolean = false,
      notFromOnboarding: Boolean = false,
      wsBarcode: String? = null,
      callfriendCode: String? = null,
    ): NavDirections = OnboardingNavDirections.actionGlobalSalePointPrivacyPolicyDestination(
        walletBrand,
        walletId, isFromCallfriendDirection, notFromOnboarding, wsBarcode, callfriendCode)
  }
}
