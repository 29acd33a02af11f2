package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.util.network.models.FridgeShoppingCartResponse
import com.renrafen.vending.util.network.models.ResultWrapper

/**
 * When invoked, it suspends and updates the [model]'s shopping cart with the given [fridgeProduct]
 *
 * @property model model the [CartViewModel] containing the information
 * @property fridgeProduct the product to be updated in the shopping cart
 */
class UpdateProductOnCartResult(
    private val model: CartViewModel,
    private val fridgeProduct: FridgeProduct
) : suspend () -> ResultWrapper<FridgeShoppingCartResponse> {
    override suspend fun invoke(): ResultWrapper<FridgeShoppingCartResponse> {
        // currentShoppingCartId is read when the call is made, not when this object is built, so a
        // cart switched in between is the one updated.
        return model.repository.updateProductOnCart(
            model.vm,
            model.currentShoppingCartId,
            fridgeProduct
        )
    }
}
