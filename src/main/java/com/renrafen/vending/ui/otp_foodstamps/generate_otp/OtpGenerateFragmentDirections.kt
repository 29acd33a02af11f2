/*
 * Builds the navigation action to the full-screen destination and carries the OTP string as its
 * argument. The private constructor means the companion factory is the only way to get it.
 */
package com.renrafen.vending.ui.otp_foodstamps.generate_otp

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class OtpGenerateFragmentDirections private constructor() {
    /**
     * Kept private, so callers only ever see the NavDirections interface.
     */
    private data class GoToFullScreen(
        val otpString: String,
    ) : NavDirections {
        override val actionId: Int = R.id.goToFullScreen
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The key must match the argument name the destination reads.
                result.putString("otpString", this.otpString)
                return result
            }
    }

    companion object {
        fun goToFullScreen(otpString: String): NavDirections = GoToFullScreen(otpString)
    }
}
