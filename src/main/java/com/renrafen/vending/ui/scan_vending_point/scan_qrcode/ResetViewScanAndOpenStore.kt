/*
 * Resets the scan view first, then asks the view model's storeManager to open the store.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewScanAndOpenStore(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
        viewModel.storeManager.openStore()
    }
}
