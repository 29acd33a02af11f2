/*
 * Serves as an action tied to handleGenericError that, when invoked, calls resetViewScan on the
 * captured view model.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

/**
 * @see ScanQrCodeViewModel.handleGenericError
 */
internal class HandleGenericErrorReset(
    private val viewModel: ScanQrCodeViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
    }
}
