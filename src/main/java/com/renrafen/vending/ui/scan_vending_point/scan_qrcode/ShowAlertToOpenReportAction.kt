/*
 * Serves as the action for ScanQrCodeViewModel.showAlertToOpenReport: invoking it posts
 * Event(Unit) to reportsNavigation, and postValue delivers it on the main thread.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

/**
 * @see ScanQrCodeViewModel.showAlertToOpenReport
 */
internal class ShowAlertToOpenReportAction(
    private val viewModel: ScanQrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.reportsNavigation.postValue(Event(Unit))
    }
}
