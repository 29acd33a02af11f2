/*
 * Function object that, when invoked, posts a new Event wrapping Unit to the view model's
 * closeNavigation LiveData.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.utils.Event

internal class AddCardClickedCloseFourthLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
            viewModel.closeNavigation.postValue(Event(Unit))
        }

    
}
