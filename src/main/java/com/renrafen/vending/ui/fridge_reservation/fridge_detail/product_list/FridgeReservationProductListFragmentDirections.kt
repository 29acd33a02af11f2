/*
 * Builds the navigation actions that leave the product list screen, each pairing a destination
 * action id with a Bundle of arguments. Callers reach them only through the companion factories,
 * which return private data classes typed as NavDirections. The Bundle keys must match the
 * argument names the destination screens read.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_detail.product_list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import java.io.Serializable

class FridgeReservationProductListFragmentDirections private constructor() {
  private data class GoToCart(
    public val fridgeSerialNumber: String
  ) : NavDirections {
    public override val actionId: Int = R.id.goToCart

    public override val arguments: Bundle
      get() {
        // A new Bundle is built each time arguments is read, so changes made to a returned Bundle
        // are not kept.
        val result = Bundle()
        result.putString("fridgeSerialNumber", this.fridgeSerialNumber)
        return result
      }
  }

  private data class GoToAllergeneLit(
    public val allergeneList: Array<AllergeneModel>
  ) : NavDirections {
    public override val actionId: Int = R.id.goToAllergeneLit

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelableArray("allergeneList", this.allergeneList)
        return result
      }
  }

  private data class GoToIngredient(
    public val ingredientList: FridgeProductModel
  ) : NavDirections {
    public override val actionId: Int = R.id.goToIngredient

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared class, not the instance passed in. Parcelable is chosen
        // when both interfaces apply, and the exception is thrown only when arguments is read, not
        // when the action is created.
        if (Parcelable::class.java.isAssignableFrom(FridgeProductModel::class.java)) {
          result.putParcelable("ingredientList", this.ingredientList as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FridgeProductModel::class.java)) {
          result.putSerializable("ingredientList", this.ingredientList as Serializable)
        } else {
          throw UnsupportedOperationException(FridgeProductModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun goToCart(fridgeSerialNumber: String): NavDirections = GoToCart(fridgeSerialNumber)

    public fun goToAllergeneLit(allergeneList: Array<AllergeneModel>): NavDirections =
        GoToAllergeneLit(allergeneList)

    public fun goToIngredient(ingredientList: FridgeProductModel): NavDirections =
        GoToIngredient(ingredientList)
  }
}
