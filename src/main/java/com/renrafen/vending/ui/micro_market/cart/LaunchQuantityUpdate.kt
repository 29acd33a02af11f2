package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity

import androidx.lifecycle.viewModelScope

import com.renrafen.vending.ui.micro_market.models.FridgeProduct

import kotlinx.coroutines.launch

/**
 * When invoked, starts a coroutine in the [model]'s view model scope which updates the given [fridgeProduct]
 *
 * @property model the [CartViewModel] to update
 * @property activity the [Activity] which [model] is tied to
 * @property fridgeProduct the product to be updated
 *
 * @see [updateProductQuantityBody]
 */
class LaunchQuantityUpdate(
    private val model: CartViewModel,
    private val activity: Activity,
    private val fridgeProduct: FridgeProduct
) : () -> Unit {
    override fun invoke() {
        // The coroutine is tied to viewModelScope, so it is cancelled when the view model is
        // cleared. Each invoke starts a separate launch.
        model.viewModelScope.launch {
            updateProductQuantityBody(model, activity, fridgeProduct)
        }
    }
}
