/*
 * Builds the navigation action from the payment confirmation screen to the payment receipts
 * screen. It packs the amount and method strings into the arguments Bundle under the same keys
 * that PaymentReceiptsFragmentArgs reads.
 */
package com.renrafen.vending.ui.qrcode_payment_confirmation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class PaymentConfirmationFragmentDirections private constructor() {
    companion object {
        fun actionPaymentConfirmationFragmentToPaymentReceiptsFragment(paymentAmount: String,
                paymentMethod: String): NavDirections =
                ActionPaymentConfirmationFragmentToPaymentReceiptsFragment(paymentAmount,
                paymentMethod)
    }

    private data class ActionPaymentConfirmationFragmentToPaymentReceiptsFragment(
        val paymentAmount: String,
        val paymentMethod: String,
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_paymentConfirmationFragment_to_paymentReceiptsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                // A fresh Bundle is built each time arguments is read, and both keys are always
                // set because the constructor takes non-null strings.
                val result = Bundle()
                result.putString("paymentAmount", this.paymentAmount)
                result.putString("paymentMethod", this.paymentMethod)
                return result
            }
    }
}
