/*
 * Fetches the fridge shopping cart for the given machine through the ViewModel's repository and
 * returns the wrapped result unchanged.
 */
package com.renrafen.vending.ui.micro_market.cart

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.util.network.models.FridgeShoppingCartResponse
import com.renrafen.vending.util.network.models.ResultWrapper

internal class InitShoppingCart(private val model: CartViewModel, private val vm: VendingMachine) {
    suspend operator fun invoke(): ResultWrapper<FridgeShoppingCartResponse> {
        return model.repository.getFridgeShoppingCart(vm)
    }
}
