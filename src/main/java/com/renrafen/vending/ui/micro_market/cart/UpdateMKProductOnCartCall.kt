/*
 * Binds service data and one cart product so the repository's updateMKProductOnCart can later run
 * as an argument-free suspend call.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartResponse
import com.renrafen.vending.util.network.models.ResultWrapper

class UpdateMKProductOnCartCall(
    private val viewModel: CartViewModel,
    private val serviceData: ServiceDataModel,
    private val fridgeProduct: MicroMarketShoppingCartDetailModel,
) : suspend () -> ResultWrapper<MicroMarketShoppingCartResponse> {
    override suspend fun invoke(): ResultWrapper<MicroMarketShoppingCartResponse> {
        // The product object given at construction is passed as is, so quantity changes made to it
        // before invocation reach the repository.
        return viewModel.repository.updateMKProductOnCart(serviceData, fridgeProduct)
    }
}
