/*
 * Builds the navigation request for the go_to_unlock_fridge action. goToUnlockFridge wraps the BLE
 * name and address, and each read of arguments builds a new Bundle under the keys bleName and
 * bleAddress.
 */
package com.renrafen.vending.ui.micro_market.tutorial

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class MicroMarketTutorialFragmentDirections private constructor() {
  private data class GoToUnlockFridge(
    public val bleName: String,
    public val bleAddress: String
  ) : NavDirections {
    public override val actionId: Int = R.id.go_to_unlock_fridge

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("bleName", this.bleName)
        result.putString("bleAddress", this.bleAddress)
        return result
      }
  }

  public companion object {
    public fun goToUnlockFridge(bleName: String, bleAddress: String): NavDirections =
        GoToUnlockFridge(bleName, bleAddress)
  }
}
