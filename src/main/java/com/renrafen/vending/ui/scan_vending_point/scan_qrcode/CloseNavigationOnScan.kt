/*
 * Sends a new Event(Unit) through closeNavigation with postValue each time it is invoked.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class CloseNavigationOnScan(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
