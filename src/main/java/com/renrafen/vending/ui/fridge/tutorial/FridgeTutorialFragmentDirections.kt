/*
 * Defines the two navigation actions out of the fridge tutorial: unlocking the fridge with a
 * machine and an optional mode, or opening that machine's product list. Each factory returns a
 * private data class implementing NavDirections whose arguments getter writes the fields into a
 * new Bundle on every read, choosing Parcelable or Serializable storage from the declared field
 * type.
 */
package com.renrafen.vending.ui.fridge.tutorial

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import java.io.Serializable

class FridgeTutorialFragmentDirections private constructor() {
  /**
   * vmSelected is non-null here, unlike in GoToSalePointFridge; modeSelected defaults to null when
   * the caller omits it.
   */
  private data class GoToUnlockFridge(
    val vmSelected: VendingMachine,
    val modeSelected: VmMode? = null
  ) : NavDirections {
    override val actionId: Int = R.id.go_to_unlock_fridge

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          // The cast is non-null because the field cannot be null.
          result.putParcelable("vmSelected", this.vmSelected as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VendingMachine::class.java)) {
          result.putSerializable("vmSelected", this.vmSelected as Serializable)
        } else {
          throw UnsupportedOperationException(VendingMachine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // There is no throwing branch for the mode: if VmMode implements neither interface, the
        // key is left out of the Bundle. If it is Serializable, the second branch stores the
        // value, or null when no mode was given.
        if (Parcelable::class.java.isAssignableFrom(VmMode::class.java)) {
          result.putParcelable("modeSelected", this.modeSelected as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(VmMode::class.java)) {
          result.putSerializable("modeSelected", this.modeSelected as Serializable?)
        }
        return result
      }
  }

  /**
   * Accepts a null machine, which ends up as a null value under the vmSelected key.
   */
  private data class GoToSalePointFridge(
    val vmSelected: VendingMachine?
  ) : NavDirections {
    override val actionId: Int = R.id.goToSalePointFridge

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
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
    public fun goToUnlockFridge(vmSelected: VendingMachine, modeSelected: VmMode? = null):
        NavDirections = GoToUnlockFridge(vmSelected, modeSelected)

    /**
     * Called from FridgeTutorialFragment's product-list observer with the machine held by the view
     * model's event.
     */
    public fun goToSalePointFridge(vmSelected: VendingMachine?): NavDirections =
        GoToSalePointFridge(vmSelected)
  }
}
