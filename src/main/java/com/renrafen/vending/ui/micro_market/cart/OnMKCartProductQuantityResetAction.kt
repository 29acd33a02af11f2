/*
 * Sets one cart line's quantity to zero and passes it to the view model's updateMKProductQuantity.
 * When there is no network connection, it instead posts a no-connection prompt whose retry repeats
 * the same reset.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.util.NetworkConnectionMonitor
import kotlinx.coroutines.launch

class OnMKCartProductQuantityResetAction(
    private val viewModel: CartViewModel,
    private val fridgeProduct: MicroMarketShoppingCartDetailModel,
    private val serviceData: ServiceDataModel,
) : () -> Unit {
    override fun invoke() {
        // This is posted before the coroutine starts, so enableMinus fires whether or not the
        // network is connected.
        viewModel.enableMinus.postValue(Unit)
        viewModel.viewModelScope.launch {
            if (!NetworkConnectionMonitor.Network.isConnected()) {
                // Dismiss and retry actions for the no-connection prompt
                val dismiss: () -> Unit = {}
                // Retry zeroes the quantity and calls the update in a new coroutine. Dismiss does
                // nothing, so the product keeps its old quantity.
                val retry: () -> Unit = {
                    viewModel.viewModelScope.launch {
                        fridgeProduct.microMarketProdQuantity = 0
                        viewModel.updateMKProductQuantity(serviceData, fridgeProduct)
                    }
                }
                viewModel.noConnection.postValue(dismiss to retry)
                return@launch
            }
            // The shared product model is changed in place before the call, so
            // updateMKProductQuantity receives quantity zero.
            fridgeProduct.microMarketProdQuantity = 0
            viewModel.updateMKProductQuantity(serviceData, fridgeProduct)
        }
    }
}
