package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.util.network.models.MKPaymentMethodsResponse
import com.renrafen.vending.util.network.models.ResultWrapper

// Requests the payment methods available for the current micro-market service.
internal class MkCheckoutPaymentMethodsRequest(
    private val viewModel: CartViewModel,
) {
    /**
     * Returns the wrapped result unchanged; the caller must handle the error cases itself.
     */
    suspend operator fun invoke(): ResultWrapper<MKPaymentMethodsResponse> =
        viewModel.repository.getMKPaymentMethods(viewModel.serviceData)
}
