package com.renrafen.vending.ui.connection.vm_connection

import com.renrafen.vending.manager.bluetooth.BluetoothResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for BLE connection state flow.
 *
 * This class is responsible for handling emissions of BLE connection state changes.
 * When a new [BluetoothResult.ConnectionState] is emitted, it delegates to the [VmConnectionViewModel]
 * to process the state accordingly.
 *
 * @param viewModel The ViewModel to interact with for BLE operations and state updates.
 */
internal class ConnectionStateCollector(
    private val viewModel: VmConnectionViewModel
) : FlowCollector<BluetoothResult.ConnectionState> {
    /**
     * Called when a new BLE connection state is emitted.
     * Forwards the state to the ViewModel for handling.
     *
     * @param value The emitted BLE connection state.
     */
    override suspend fun emit(value: BluetoothResult.ConnectionState) {
        // No filtering happens here; every state, including repeated or disconnected ones, reaches
        // the ViewModel, which owns all decisions about it.
        viewModel.handleBleState(value)
    }
}
