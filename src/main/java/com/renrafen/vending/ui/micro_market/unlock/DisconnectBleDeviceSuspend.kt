package com.renrafen.vending.ui.micro_market.unlock

/**
 * Reconnects to the BLE device of the current vending machine.
 */
internal suspend fun MicroMarketUnlockFridgeViewModel.disconnectBleDeviceSuspend() {
    // Despite the name, this connects to the machine's BLE address rather than disconnecting.
    connectToBleDevice(vm.bleAddress)
}
