/*
 * Builds the NavDirections for the successAdd action. The three optional arguments are packed into
 * a Bundle under the keys fridgeProducts, scannedOrAddedProduct and optionClicked. Every argument
 * defaults to null, and a null value is still written under its key.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.manual_add

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import java.io.Serializable

class FridgeIncorrectChargeManualAddFragmentDirections private constructor() {
  companion object {
    fun successAdd(
      fridgeProducts: Array<FridgeSoldProducts>? = null,
      scannedOrAddedProduct: FridgeSoldProducts? = null,
      optionClicked: String? = null,
    ): NavDirections = SuccessAdd(fridgeProducts = fridgeProducts,
        scannedOrAddedProduct = scannedOrAddedProduct, optionClicked = optionClicked)
  }

  /**
   * Data-class equality compares the fridgeProducts array by reference, not by its contents.
   */
  private data class SuccessAdd(
    val fridgeProducts: Array<FridgeSoldProducts>? = null,
    val scannedOrAddedProduct: FridgeSoldProducts? = null,
    val optionClicked: String? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.successAdd

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelableArray("fridgeProducts", this.fridgeProducts)
        // The type is checked at run time. If FridgeSoldProducts is neither Parcelable nor
        // Serializable, the scannedOrAddedProduct key is never written.
        if (Parcelable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
          result.putParcelable("scannedOrAddedProduct", this.scannedOrAddedProduct as
              Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
          result.putSerializable("scannedOrAddedProduct",
              this.scannedOrAddedProduct as Serializable?)
        }
        result.putString("optionClicked", this.optionClicked)
        return result
      }
  }
}
