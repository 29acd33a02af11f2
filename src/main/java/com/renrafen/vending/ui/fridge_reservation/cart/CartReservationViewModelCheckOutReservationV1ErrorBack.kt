/*
 * Serves as the back action for the V1 checkout error, built and invoked at once by
 * checkOutReservationV1ErrorBackClick. It keeps only the view model it posts to.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.ui.utils.Event

/**
 * Callback that asks the screen to navigate back by posting one Unit Event.
 */
internal class CartReservationViewModelCheckOutReservationV1ErrorBack internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    /**
     * postValue lets this run off the main thread; delivery happens later on main.
     */
    override fun invoke() {
        viewModel.backNavigation.postValue(Event(Unit))
    }
}
