/*
 * Callback that posts a new Event(Unit) to viewModel.closeNavigation whenever it is invoked.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

internal class AddCardClickedCloseThirdLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
            viewModel.closeNavigation.postValue(Event(Unit))
        }

    
}
