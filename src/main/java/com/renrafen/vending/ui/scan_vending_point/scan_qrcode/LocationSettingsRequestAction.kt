/*
 * Posts a location settings request event, then calls resetViewScan on the view model, in that
 * order.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class LocationSettingsRequestAction(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.locationSettingsRequest.postValue(Event(Unit))
        viewModel.resetViewScan()
    }
}
