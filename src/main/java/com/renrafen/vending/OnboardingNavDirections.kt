/*
 * Builds the navigation action for one global destination. The companion factory wraps six
 * optional values in a private data class that implements NavDirections, and that class copies
 * them into a Bundle under fixed keys whenever its arguments are read. Callers only ever see the
 * NavDirections interface.
 */
package com.renrafen.vending

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The private constructor keeps this holder from being instantiated, so the companion factory is
 * the only entry point.
 */
class OnboardingNavDirections private constructor() {
    private data class ActionGlobalSalePointPrivacyPolicyDestination(
        val walletBrand: String? = null,
        val walletId: String? = null,
        val isFromCallfriendDirection: Boolean = false, val notFromOnboarding: Boolean = false,
        val wsBarcode: String? = null,
        val callfriendCode: String? = null,
    ) : NavDirections {
        override val actionId: Int = R.id.action_global_salePointPrivacyPolicyDestination

        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read. Null strings are still put under their keys,
                // so every key is always present.
                val result = Bundle()
                result.putString("walletBrand", this.walletBrand)
                result.putString("walletId", this.walletId)
                // The receiving side reads each value by these exact key strings.
                result.putBoolean("isFromCallfriendDirection",
                    this.isFromCallfriendDirection)
                result.putBoolean("notFromOnboarding", this.notFromOnboarding)
                result.putString("wsBarcode", this.wsBarcode)
                result.putString("callfriendCode", this.callfriendCode)
                return result
            }
    }

    companion object {
        /**
         * Every parameter has a default, so callers can pass only the values they need as named
         * arguments.
         */
        fun actionGlobalSalePointPrivacyPolicyDestination(
            walletBrand: String? = null,
            walletId: String? = null,
            isFromCallfriendDirection: Boolean = false, notFromOnboarding:Boolean=false,wsBarcode: String? = null, callfriendCode: String? = null
        ): NavDirections = ActionGlobalSalePointPrivacyPolicyDestination(walletBrand, walletId, isFromCallfriendDirection, notFromOnboarding,wsBarcode, callfriendCode)
    }
}
