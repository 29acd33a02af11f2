/*
 * Stored as openModeBottomSheetCloseInit; invoking it through that reference has no effect.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

/**
 * A no-op callback, a single shared instance because it captures nothing.
 */
internal object CartReservationViewModelOpenModeBottomSheetClose : () -> Unit {
  override fun invoke() {
  }
}
