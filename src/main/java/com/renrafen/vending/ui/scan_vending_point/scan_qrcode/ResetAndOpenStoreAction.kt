/*
 * Calls resetViewScan, then opens the store through the view model's storeManager.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetAndOpenStoreAction(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
        viewModel.storeManager.openStore()
    }
}
