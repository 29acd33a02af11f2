/*
 * Serves as the back action for V1 products-not-available, built and run straight away by
 * checkOutReservationV1ProductsNotAvailableBackClick. It holds only the view model whose
 * backNavigation it posts to.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.ui.utils.Event

/**
 * Same effect as the sibling callback: posts a single back-navigation Event.
 */
internal class CartReservationViewModelCheckOutReservationV1ProductsNotAvailableBack internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    /**
     * postValue defers delivery to the main thread, so any calling thread works.
     */
    override fun invoke() {
        viewModel.backNavigation.postValue(Event(Unit))
    }
}
