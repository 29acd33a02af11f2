/*
 * Serves as the back action for V2 products-not-available, created and invoked straight away by
 * checkOutReservationV2ProductsNotAvailableBackClick. It holds only the view model it posts to.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.ui.utils.Event

/**
 * Posts a Unit Event to trigger back navigation when invoked.
 */
internal class CartReservationViewModelCheckOutReservationV2ProductsNotAvailableBack internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    /**
     * Delivery happens asynchronously on the main thread through postValue.
     */
    override fun invoke() {
        viewModel.backNavigation.postValue(Event(Unit))
    }
}
