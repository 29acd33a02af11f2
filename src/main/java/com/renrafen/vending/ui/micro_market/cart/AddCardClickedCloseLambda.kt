/*
 * Posts a fresh Event(Unit) to viewModel.closeNavigation each time it is invoked, and holds no
 * state besides the view model.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

internal class AddCardClickedCloseLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
            // postValue can be called off the main thread, and several posts made before dispatch
            // deliver only the last one.
            viewModel.closeNavigation.postValue(Event(Unit))
        }

    
}
