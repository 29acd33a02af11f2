package com.renrafen.vending.ui.micro_market.unlock

/**
 * Disconnects from the BLE device of the current vending machine.
 */
internal suspend fun MicroMarketUnlockFridgeViewModel.disconnectBleDeviceSuspend() {
    bleSessionManager.disconnectGattServer()
}
