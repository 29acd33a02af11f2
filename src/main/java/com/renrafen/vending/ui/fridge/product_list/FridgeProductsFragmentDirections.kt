/*
 * Builds the navigation actions that leave the fridge product list. Each companion factory wraps
 * its arguments in a private NavDirections whose actionId picks the destination and whose
 * arguments getter packs the fields into a new Bundle every time it is read. Callers hand the
 * returned object to a NavController. changeFridge carries no arguments, so it uses
 * ActionOnlyNavDirections.
 */
package com.renrafen.vending.ui.fridge.product_list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.util.network.models.PromoExtraData
import java.io.Serializable

class FridgeProductsFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with the same address and promo compare equal; the fields
   * are only read when arguments is built.
   */
  private data class FridgeProductDetailDestination(
    val bleAddress: String?,
    val promoExtra: PromoExtraData?
  ) : NavDirections {
    override val actionId: Int = R.id.fridgeProductDetailDestination

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null bleAddress is still stored under the key, with a null value.
        result.putString("bleAddress", this.bleAddress)
        // The branch is chosen from the declared class, not the runtime value, so a null
        // promoExtra is stored as a null Parcelable or Serializable rather than skipped.
        if (Parcelable::class.java.isAssignableFrom(PromoExtraData::class.java)) {
          result.putParcelable("promoExtra", this.promoExtra as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoExtraData::class.java)) {
          result.putSerializable("promoExtra", this.promoExtra as Serializable?)
        } else {
          // Reached only if PromoExtraData implements neither interface; the exception is thrown
          // when navigation reads arguments, not when the factory is called.
          throw UnsupportedOperationException(PromoExtraData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class SelectOffice(
    val vmSelected: VendingMachine?
  ) : NavDirections {
    override val actionId: Int = R.id.selectOffice

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Same check as above: Parcelable is tried first, so it wins if VendingMachine were both.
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
    public fun fridgeProductDetailDestination(bleAddress: String?, promoExtra: PromoExtraData?):
        NavDirections = FridgeProductDetailDestination(bleAddress, promoExtra)

    /**
     * Only the action id travels, so the destination receives no arguments from this action.
     */
    public fun changeFridge(): NavDirections =
        ActionOnlyNavDirections(R.id.changeFridge)

    public fun selectOffice(vmSelected: VendingMachine?): NavDirections =
        SelectOffice(vmSelected)
  }
}
