/*
 * Builds the navigation action that goes from the cart to the product list. It carries the cart
 * id, the selected vending machine and the service data in a Bundle. Callers can only obtain it
 * through the companion factory, because both the constructor and the action class are private.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import java.io.Serializable

class CartFragmentDirections private constructor() {
  private data class GoToProductList(
    val cartId: Int,
    val vmSelected: VendingMachine?,
    val serviceData: ServiceDataModel?
  ) : NavDirections {
    override val actionId: Int = R.id.go_to_product_list

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("cartId", this.cartId)
        // The check is made on the declared class rather than on the value, so a null value still
        // takes the Parcelable or Serializable branch. If the class implements neither interface,
        // reading arguments throws.
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putParcelable("vmSelected", this.vmSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable?)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putParcelable("serviceData", this.serviceData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putSerializable("serviceData", this.serviceData as Serializable?)
        } else {
          throw UnsupportedOperationException(ServiceDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The receiving destination must read these same keys: "cartId", "vmSelected" and
        // "serviceData".
        return result
      }
  }

  companion object {
    fun goToProductList(
      cartId: Int,
      vmSelected: VendingMachine?,
      serviceData: ServiceDataModel?
    ): NavDirections = GoToProductList(cartId, vmSelected, serviceData)
  }
}
