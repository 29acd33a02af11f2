/*
 * Posts a new Event(Unit) to closeNavigation, the same emission the on-failure and on-scan
 * variants make.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

internal class CloseNavigationAfterStore(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
