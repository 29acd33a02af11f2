/*
 * Builds the navigation requests that the delivery points screen hands to the navigation
 * controller, pairing an action id with the arguments that action needs. Callers get instances
 * only through the companion factory methods. Each argument is packed into a new Bundle under a
 * fixed key, and the destination reads it back under that same key string.
 */
package com.renrafen.vending.ui.fridge_reservation.delivery_points

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R

/**
 * The private constructor means the class is never instantiated; the companion functions are the
 * only entry points.
 */
class DeliveryPointsFragmentDirections private constructor() {
  private data class GoToFridgeDetail(
    val fridgeSerialNumber: String?
  ) : NavDirections {
    override val actionId: Int = R.id.goToFridgeDetail

    /**
     * The getter builds a fresh Bundle on every read, and a null serial number is stored as a null
     * string value under the key.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("fridgeSerialNumber", this.fridgeSerialNumber)
        return result
      }
  }

  private data class GoToReservationDetail(
    val fridgeReservationId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.goToReservationDetail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("fridgeReservationId", this.fridgeReservationId)
        return result
      }
  }

  /**
   * This action uses the same key as the reservation detail action, so the two requests differ
   * only in their action id.
   */
  private data class GoToOrderDetailV2(
    val fridgeReservationId: Int
  ) : NavDirections {
    override val actionId: Int = R.id.goToOrderDetailV2

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("fridgeReservationId", this.fridgeReservationId)
        return result
      }
  }

  companion object {
    /**
     * This action carries no arguments, so ActionOnlyNavDirections supplies just the action id.
     */
    fun goToAddFridge(): NavDirections = ActionOnlyNavDirections(R.id.goToAddFridge)

    fun goToFridgeDetail(fridgeSerialNumber: String?): NavDirections =
        GoToFridgeDetail(fridgeSerialNumber)

    fun goToReservationDetail(fridgeReservationId: Int): NavDirections =
        GoToReservationDetail(fridgeReservationId)

    fun goToOrderDetailV2(fridgeReservationId: Int): NavDirections =
        GoToOrderDetailV2(fridgeReservationId)
  }
}
