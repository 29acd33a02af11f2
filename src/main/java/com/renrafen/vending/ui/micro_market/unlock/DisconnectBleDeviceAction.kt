package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Launches the BLE disconnection work in the view model scope and delegates to
 * [com.renrafen.vending.ui.micro_market.unlock.disconnectBleDeviceWork].
 */
internal class DisconnectBleDeviceAction(
    private val model: MicroMarketUnlockFridgeViewModel,
) : () -> Unit {
    /**
     * Each call starts a new coroutine; it is cancelled with the view model scope, so work never
     * outlives the screen.
     */
    override fun invoke() {
        model.viewModelScope.launch {
            disconnectBleDeviceWork(model)
        }
    }
}
