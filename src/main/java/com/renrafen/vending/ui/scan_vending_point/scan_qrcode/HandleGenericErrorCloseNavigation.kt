/*
 * Serves as a close action for ScanQrCodeViewModel.handleGenericError: invoking it posts
 * Event(Unit) to the view model's closeNavigation LiveData.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import com.renrafen.vending.ui.utils.Event

/**
 * @see ScanQrCodeViewModel.handleGenericError
 */
internal class HandleGenericErrorCloseNavigation(
    private val viewModel: ScanQrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
