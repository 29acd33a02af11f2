/*
 * Packages the quantity reset as a () -> Unit, so it can be handed to code that only invokes a
 * plain callback.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import kotlinx.coroutines.launch

// Re-enables the minus button and then launches the quantity reset of the product.
internal class CartProductQuantityResetLaunch(
    private val viewModel: CartViewModel,
    private val fridgeProduct: FridgeProduct,
    private val activity: Activity,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.enableMinus.postValue(Unit)
        // The reset runs in viewModelScope, so it is cancelled if the view model is cleared, and
        // invoke returns without waiting for it.
        viewModel.viewModelScope.launch {
            CartProductQuantityResetBody(
                fridgeProduct,
                viewModel,
                activity,
            )
        }
    }
}
