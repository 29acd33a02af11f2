/*
 * Calls the view model's resetViewScan when invoked, passing and returning nothing.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewScanAction(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
    }
}
