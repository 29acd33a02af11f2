/*
 * When invoked, launches a coroutine on the view model's scope that runs updateMKProductQuantity
 * for the bound service data and product. It returns without waiting.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import kotlinx.coroutines.launch

class UpdateMKProductQuantityLaunchAction(
    private val viewModel: CartViewModel,
    private val serviceData: ServiceDataModel,
    private val fridgeProduct: MicroMarketShoppingCartDetailModel,
) : () -> Unit {
    override fun invoke() {
        // On viewModelScope, this work is cancelled if the view model is cleared before it
        // finishes.
        viewModel.viewModelScope.launch {
            viewModel.updateMKProductQuantity(serviceData, fridgeProduct)
        }
    }
}
