/*
 * Builds the R.id.showList navigation action, carrying the transactions in a Bundle under
 * "fridgeTransactionList". The private constructor leaves the companion's showList as the only way
 * to create it.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.check

import android.os.Bundle

import androidx.navigation.NavDirections

import com.renrafen.vending.R
import com.renrafen.vending.util.network.models.FridgeTransactionsModel

class FridgeIncorrectChargeCheckFragmentDirections private constructor() {
  private data class ShowList(
    val fridgeTransactionList: Array<FridgeTransactionsModel>? = null
  ) : NavDirections {
    override val actionId: Int = R.id.showList

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null array is still stored under the key, so the receiver reads null rather than a
        // missing entry.
        result.putParcelableArray("fridgeTransactionList", this.fridgeTransactionList)
        return result
      }
  }

  companion object {
    fun showList(fridgeTransactionList: Array<FridgeTransactionsModel>? = null): NavDirections =
        ShowList(fridgeTransactionList)
  }
}
