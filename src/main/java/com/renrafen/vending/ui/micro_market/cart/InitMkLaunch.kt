/*
 * Starts the micro-market cart initialization for the given service data when invoked, inside the
 * ViewModel's coroutine scope.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.viewModelScope
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import kotlinx.coroutines.launch

internal class InitMkLaunch(
    private val model: CartViewModel,
    private val serviceData: ServiceDataModel
) : () -> Unit {
    override fun invoke() {
        model.viewModelScope.launch {
            initMkCartFlow(model = model, serviceData = serviceData)
        }
    }
}
