package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// Launches the "add products" handling in the view model's scope.
internal class MkAddClickedAction(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override operator fun invoke() {
        // Tied to the view model scope, so the work is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch { mkAddClickedBody(viewModel) }
    }
}
