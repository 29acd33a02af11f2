/*
 * Calls resetViewScan on the view model each time it is invoked.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewScanOnDismiss(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke(){
        viewModel.resetViewScan()
    }
}
