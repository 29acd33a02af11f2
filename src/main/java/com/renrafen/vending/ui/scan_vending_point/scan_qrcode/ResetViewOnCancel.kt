/*
 * Invoking it only calls resetViewScan on the held view model.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewOnCancel(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
    }
}
