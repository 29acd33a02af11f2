/*
 * Builds the navigation request for leaving the success screen. It pairs the after-payment action
 * id with a Bundle carrying one int argument.
 */
package com.renrafen.vending.ui.gift_card.success

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class SuccessGiftCardServiceFragmentDirections private constructor() {

    private data class GiftCardAfterPaymentDestination(val showTab: Int = 0) : NavDirections {
        override val actionId: Int get() = R.id.gift_card_after_payment_destination

        override val arguments: Bundle
            get() = Bundle().apply {
                // The key string must equal the argument name the destination reads, or the value
                // is lost.
                putInt("showTab", showTab)
            }
    }

    companion object {
        fun giftCardAfterPaymentDestination(showTab: Int = 0): NavDirections = GiftCardAfterPaymentDestination(showTab)
    }
}
