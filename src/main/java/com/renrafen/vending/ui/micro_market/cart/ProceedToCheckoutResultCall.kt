/*
 * Exposes the repository's makeCheckout as an argument-free suspend call. The view model's vm and
 * currentShoppingCartId are read when it is invoked, not at construction.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.model.VmMode
import com.renrafen.vending.util.network.models.FridgeCheckoutResponse
import com.renrafen.vending.util.network.models.ResultWrapper

class ProceedToCheckoutResultCall(
    private val viewModel: CartViewModel,
    private val vmMode: VmMode,
) : suspend () -> ResultWrapper<FridgeCheckoutResponse> {
    override suspend fun invoke(): ResultWrapper<FridgeCheckoutResponse> {
        return viewModel.repository.makeCheckout(viewModel.vm, viewModel.currentShoppingCartId, vmMode)
    }
}
