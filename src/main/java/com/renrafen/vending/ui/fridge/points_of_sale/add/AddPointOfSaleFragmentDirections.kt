/*
 * Defines the navigation action from the add screen back to the list, carrying an optional
 * VendingMachine under the argument key "vmSelected". The companion factory builds the private
 * action class, whose arguments getter picks the Bundle storage type each time it is read.
 */
package com.renrafen.vending.ui.fridge.points_of_sale.add

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import java.io.Serializable

class AddPointOfSaleFragmentDirections private constructor() {
  private data class ReturnToUpdatedList(
    val vmSelected: VendingMachine? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.returnToUpdatedList

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Checks at runtime which interface VendingMachine implements; a null vmSelected is still
        // written under the key, and a type with neither interface throws when arguments is read.
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putParcelable("vmSelected", this.vmSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable?)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * The fragment calls this without an argument, so vmSelected is null.
     */
    fun returnToUpdatedList(vmSelected: VendingMachine? = null): NavDirections =
        ReturnToUpdatedList(vmSelected)
  }
}
