/*
 * Flow collector that passes each Bluetooth ConnectionState it receives to the view model's
 * handleBleState, handling them one at a time in arrival order.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.manager.bluetooth.BluetoothResult

import kotlinx.coroutines.flow.FlowCollector

class BluetoothStateCollector(private val viewModel: MicroMarketUnlockFridgeViewModel) : FlowCollector<BluetoothResult.ConnectionState> {
        override suspend fun emit(value: BluetoothResult.ConnectionState) {
            viewModel.handleBleState(value)
        }
    }
