/*
 * Runs resetViewScan and then storeManager.openStore on the view model, with no condition checked.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewScanAndOpenStoreOnError(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
        viewModel.storeManager.openStore()
    }
}
