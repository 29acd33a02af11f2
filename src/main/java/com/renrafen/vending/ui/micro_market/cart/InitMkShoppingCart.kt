/*
 * Fetches the micro-market shopping cart for the serial number in the service data through the
 * ViewModel's repository.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartResponse
import com.renrafen.vending.util.network.models.ResultWrapper

internal class InitMkShoppingCart(
    private val model: CartViewModel,
    private val serviceData: ServiceDataModel
) {
    suspend operator fun invoke(): ResultWrapper<MicroMarketShoppingCartResponse> {
        // If microMarketSerialNumber is null, the !! throws a NullPointerException before any
        // request is made.
        return model.repository.getMicroMarketShoppingCart(microMarketSerialNumber = serviceData.microMarketSerialNumber!!)
    }
}
