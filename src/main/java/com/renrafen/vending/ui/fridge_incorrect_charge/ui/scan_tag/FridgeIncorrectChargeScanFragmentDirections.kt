/*
 * Builds the navigation actions that leave the scan screen. Each companion factory wraps its
 * arguments in a private NavDirections data class. That class's actionId names the graph action,
 * and its arguments getter packs the fields into a fresh Bundle under fixed string keys. The
 * destination must read those same key strings, so renaming a key here without changing the nav
 * graph breaks argument delivery.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.scan_tag

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import java.io.Serializable

class FridgeIncorrectChargeScanFragmentDirections private constructor() {
  private data class SuccessAdd(
    val fridgeProducts: Array<FridgeSoldProducts>? = null,
    val scannedOrAddedProduct: FridgeSoldProducts? = null,
    val optionClicked: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.successAdd

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The cast holds only if FridgeSoldProducts implements Parcelable. A null array is stored
        // as a null entry under the key.
        result.putParcelableArray("fridgeProducts", this.fridgeProducts as Array<Parcelable>?)
        // Checks the product class at run time, trying Parcelable first and then Serializable. If
        // it is neither, the key is never written and the receiver finds it absent.
        if (Parcelable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
          result.putParcelable("scannedOrAddedProduct", this.scannedOrAddedProduct as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(FridgeSoldProducts::class.java)) {
          result.putSerializable("scannedOrAddedProduct",
              this.scannedOrAddedProduct as Serializable?)
        }
        result.putString("optionClicked", this.optionClicked)
        return result
      }
  }

  private data class FromScanToManualTag(
    val transactionId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.fromScanToManualTag

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("transactionId", this.transactionId)
        return result
      }
  }

  companion object {
    /**
     * Every argument defaults to null, so callers pass only what the target screen reads.
     */
    fun successAdd(
      fridgeProducts: Array<FridgeSoldProducts>? = null,
      scannedOrAddedProduct: FridgeSoldProducts? = null,
      optionClicked: String? = null
    ): NavDirections = SuccessAdd(fridgeProducts, scannedOrAddedProduct, optionClicked)

    fun fromScanToManualTag(transactionId: String? = null): NavDirections =
        FromScanToManualTag(transactionId)
  }
}
