/*
 * Posts a Bluetooth settings request event, then calls resetViewScan on the view model, in that
 * order.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class BluetoothSettingsRequestAction(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.bluetoothSettingsRequest.postValue(Event(Unit))
        viewModel.resetViewScan()
    }
}
