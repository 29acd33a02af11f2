/*
 * Wraps a CartReservationViewModel as a () -> Unit callback. Each invoke launches, in that view
 * model's viewModelScope, the coroutine block that updateFridgeCartBlock builds for it, so the
 * work is cancelled once the view model is cleared.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class CartReservationViewModelUpdateFridgeCartLambda21 internal constructor(
    private val viewModel: CartReservationViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch(block = updateFridgeCartBlock(viewModel))
    }
}
