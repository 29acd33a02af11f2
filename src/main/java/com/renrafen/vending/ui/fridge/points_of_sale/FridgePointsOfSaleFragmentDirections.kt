/*
 * Builds the navigation directions used to leave the fridge points-of-sale screen. One direction
 * carries the selected vending machine and an office code as Bundle arguments for the product
 * destination. The other is a plain action with no arguments that leads to adding a sale point.
 * The class has a private constructor, so callers get directions only through the companion's
 * factory functions.
 */
package com.renrafen.vending.ui.fridge.points_of_sale

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import java.io.Serializable

class FridgePointsOfSaleFragmentDirections private constructor() {
  private data class FridgeProductDestination(
    val vmSelected: VendingMachine?,
    val officeCod: String?
  ) : NavDirections {
    override val actionId: Int = R.id.fridge_product_destination

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type check runs every time arguments is read. If VendingMachine implements neither
        // Parcelable nor Serializable, the exception is thrown here, when the Bundle is built, and
        // not when the directions object is created. A null vmSelected is still written under the
        // key.
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putParcelable("vmSelected", this.vmSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable?)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null officeCod is stored as a null string under the key rather than being left out.
        result.putString("officeCod", this.officeCod)
        return result
      }
  }

  companion object {
    fun fridgeProductDestination(vmSelected: VendingMachine?, officeCod: String?): NavDirections =
        FridgeProductDestination(vmSelected, officeCod)

    fun addFrdigeSalePoint(): NavDirections =
        ActionOnlyNavDirections(R.id.addFrdigeSalePoint)
  }
}
