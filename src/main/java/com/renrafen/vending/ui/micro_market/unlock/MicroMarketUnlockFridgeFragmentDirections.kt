/*
 * Builds the navigation request for the go_to_cart action from an optional vending machine and
 * optional service data; each read of arguments builds a new Bundle under the keys vmSelected and
 * serviceData.
 */
package com.renrafen.vending.ui.micro_market.unlock

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import java.io.Serializable

class MicroMarketUnlockFridgeFragmentDirections private constructor() {
  private data class GoToCart(
    public val vmSelected: VendingMachine?,
    public val serviceData: ServiceDataModel?
  ) : NavDirections {
    public override val actionId: Int = R.id.go_to_cart

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is made on the class, not the value, so a null vmSelected is still stored
        // under its key. Parcelable is tried first when a class is both. A class that is neither
        // makes every read of arguments throw UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putParcelable("vmSelected", this.vmSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable?)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The same rule applies to serviceData, but only after vmSelected passed its check, so an
        // unsupported VendingMachine throws before this line.
        if (Parcelable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putParcelable("serviceData", this.serviceData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putSerializable("serviceData", this.serviceData as Serializable?)
        } else {
          throw UnsupportedOperationException(ServiceDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun goToCart(vmSelected: VendingMachine?, serviceData: ServiceDataModel?):
        NavDirections = GoToCart(vmSelected, serviceData)
  }
}
