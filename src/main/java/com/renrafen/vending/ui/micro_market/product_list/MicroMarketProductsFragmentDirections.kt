/*
 * Builds the navigation action that takes a cart id, optional service data and an optional
 * selected machine to the product scan destination. Callers get it from the companion factory, and
 * the argument bundle is rebuilt on every read of arguments.
 */
package com.renrafen.vending.ui.micro_market.product_list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import java.io.Serializable

/**
 * The private constructor leaves the companion factory as the only way to get an action.
 */
class MicroMarketProductsFragmentDirections private constructor() {
  private data class GoToProductScan(
    public val cartId: Int,
    public val serviceData: ServiceDataModel?,
    public val vmSelected: VendingMachine?
  ) : NavDirections {
    public override val actionId: Int = R.id.go_to_product_scan

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("cartId", this.cartId)
        // The storage form depends on the declared class, not the value, so a null serviceData is
        // still written under its key.
        if (Parcelable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putParcelable("serviceData", this.serviceData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ServiceDataModel::class.java)) {
          result.putSerializable("serviceData", this.serviceData as Serializable?)
        } else {
          // The failure surfaces only when arguments is read, not when the action is created.
          throw UnsupportedOperationException(ServiceDataModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putParcelable("vmSelected", this.vmSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable?)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The keys must match the argument names the destination reads.
        return result
      }
  }

  public companion object {
    public fun goToProductScan(
      cartId: Int,
      serviceData: ServiceDataModel?,
      vmSelected: VendingMachine?
    ): NavDirections = GoToProductScan(cartId, serviceData, vmSelected)
  }
}
