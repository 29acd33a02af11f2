package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

/**
 * When invoked, it posts the [Event] on the [CartViewModel.closeNavigation]
 *
 * @property model the [CartViewModel] to reset navigation to
 */
class CloseNavigationAction(private val model: CartViewModel) : () -> Unit {
    override fun invoke() {
        // postValue lets this be called off the main thread. If several values are posted before
        // the main thread runs, only the last one is delivered.
        model.closeNavigation.postValue(Event(Unit))
    }
}
