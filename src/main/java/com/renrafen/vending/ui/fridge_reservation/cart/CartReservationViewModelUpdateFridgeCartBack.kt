/*
 * Built and invoked by both updateFridgeCartPrevClick and updateFridgeCartBackClick. It posts on
 * startInitializeFlow and never on backNavigation.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import com.renrafen.vending.ui.utils.Event

internal class CartReservationViewModelUpdateFridgeCartBack internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    override fun invoke() {
        // Posts false wrapped in an Event so observers react once to this restart.
        viewModel.startInitializeFlow.postValue(Event(false))
    }
}
