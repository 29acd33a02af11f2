/*
 * Binds a service data and a cart product when constructed, so each later invocation calls
 * onMKCartProductQuantityReset with those same values rather than reading the view model's current
 * service data.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel

// Retries the micro-market quantity reset for the captured product.
internal class MkQuantityResetCall(
    private val viewModel: CartViewModel,
    private val serviceData: ServiceDataModel,
    private val fridgeProduct: MicroMarketShoppingCartDetailModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.onMKCartProductQuantityReset(
            serviceData,
            fridgeProduct,
        )
    }
}
