/*
 * Launches checkoutClickedCoroutine in the view model's viewModelScope. invoke returns at once,
 * and the coroutine is cancelled if the view model is cleared.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class CheckoutClickedLaunchLambda(private val viewModel: CartViewModel) :()->Unit {
    override fun invoke() {
            viewModel.viewModelScope.launch {
                checkoutClickedCoroutine(viewModel)
            }
        }

    
}
