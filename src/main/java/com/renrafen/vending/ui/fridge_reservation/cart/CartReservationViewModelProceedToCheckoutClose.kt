/*
 * Stored as proceedToCheckoutCloseInit; calling it through that value has no effect.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

/**
 * Does nothing when invoked; it is a stateless shared singleton.
 */
internal object CartReservationViewModelProceedToCheckoutClose : () -> Unit {
  override fun invoke() {
  }
}
