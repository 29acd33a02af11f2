/*
 * Builds navigation directions from the buy screen: one action with no arguments and one
 * destination that carries a showTab integer.
 */
package com.renrafen.vending.ui.gift_card.buy

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class GiftCardBuyFragmentDirections private constructor() {
  private data class GiftCardNoWelfareCardCreditDestination(
    val showTab: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.gift_card_no_welfare_card_credit_destination

    /**
     * A new Bundle is built on each read, with showTab stored under the key "showTab"; it is 0
     * when the caller omits it.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("showTab", this.showTab)
        return result
      }
  }

  companion object {
    fun actionGiftCardSuccess(): NavDirections = ActionOnlyNavDirections(R.id.action_gift_card_success)

    fun giftCardNoWelfareCardCreditDestination(showTab: Int = 0): NavDirections = GiftCardNoWelfareCardCreditDestination(showTab)
  }
}
