/*
 * Drains bluetoothStateChannel into a BluetoothStateCollector, suspending while it runs;
 * consumeAsFlow allows a single collection and cancels the channel when collection ends.
 */
package com.renrafen.vending.ui.micro_market.unlock

import kotlinx.coroutines.flow.consumeAsFlow

class BluetoothStateLoop(private val viewModel: MicroMarketUnlockFridgeViewModel) {
    suspend fun collect(){
       viewModel.bluetoothStateChannel
            .consumeAsFlow()
            .collect(BluetoothStateCollector(viewModel))
    }
}
