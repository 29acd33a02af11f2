/*
 * Builds the navigation request for the goToProducts action. It packs a product array, an optional
 * single product and a string into a Bundle under fixed keys. The companion factory defaults every
 * argument to null, and the private data class rebuilds the Bundle each time arguments is read.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import java.io.Serializable

class FridgeIncorrectChargeListFragmentDirections private constructor() {
  companion object {
    fun goToProducts(
      fridgeProducts: Array<FridgeSoldProducts>? = null,
      scannedOrAddedProduct: FridgeSoldProducts? = null,
      optionClicked: String? = null,
    ): NavDirections = GoToProducts(fridgeProducts, scannedOrAddedProduct, optionClicked)
  }

  /**
   * Data-class equality compares the array field by reference, not by its contents.
   */
  private data class GoToProducts(
    val fridgeProducts: Array<FridgeSoldProducts>? = null,
    val scannedOrAddedProduct: FridgeSoldProducts? = null,
    val optionClicked: String? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.goToProducts

    @Suppress("UNCHECKED_CAST")
    override val arguments: Bundle get() {
      val result = Bundle()
      @Suppress("UNCHECKED_CAST")
      result.putParcelableArray("fridgeProducts", this.fridgeProducts as Array<Parcelable>?)
      // Chooses Parcelable or Serializable storage at runtime. If the type is neither, the key is
      // never written.
      if (Parcelable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
        result.putParcelable("scannedOrAddedProduct", this.scannedOrAddedProduct as
            Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
        result.putSerializable("scannedOrAddedProduct", this.scannedOrAddedProduct as
            Serializable?)
      }
      // A null value is still stored under the key.
      result.putString("optionClicked", this.optionClicked)
      return result
    }
  }
}
