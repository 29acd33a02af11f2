package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Launches the checkout handling in the view model's scope.
internal class MkCheckoutClickedAction(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override operator fun invoke() {
        // Runs in the view model scope, so a pending checkout stops when the view model is
        // cleared.
        viewModel.viewModelScope.launch { mkCheckoutClickedBody(viewModel) }
    }
}
