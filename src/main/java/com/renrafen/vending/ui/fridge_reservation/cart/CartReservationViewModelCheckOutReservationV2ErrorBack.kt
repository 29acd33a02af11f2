/*
 * Serves as the back action for the V2 checkout error, created and invoked at once by
 * checkOutReservationV2ErrorBackClick. It keeps only its view model.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.ui.utils.Event

/**
 * Callback that posts one back-navigation Event on the view model.
 */
internal class CartReservationViewModelCheckOutReservationV2ErrorBack internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    /**
     * postValue is used so the call is valid from background threads.
     */
    override fun invoke() {
        viewModel.backNavigation.postValue(Event(Unit))
    }
}
