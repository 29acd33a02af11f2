/*
 * Does the same thing as the other close lambdas: invoking it posts Event(Unit) to
 * viewModel.closeNavigation.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

internal class AddCardClickedCloseSecondLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
            // postValue hands the value over to the main thread, so this can run from a background
            // coroutine.
            viewModel.closeNavigation.postValue(Event(Unit))
        }

    
}
