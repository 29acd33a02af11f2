/*
 * Exposes the repository's makeMKCheckout as an argument-free suspend call. It reads the view
 * model's serviceData at invocation, while vmMode stays fixed from construction.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.model.VmMode
import com.renrafen.vending.util.network.models.MKCheckoutResponse
import com.renrafen.vending.util.network.models.ResultWrapper

class ProceedToMKCheckoutResultCall(
    private val viewModel: CartViewModel,
    private val vmMode: VmMode,
) : suspend () -> ResultWrapper<MKCheckoutResponse> {
    override suspend fun invoke(): ResultWrapper<MKCheckoutResponse> {
        return viewModel.repository.makeMKCheckout(viewModel.serviceData, vmMode)
    }
}
