/*
 * This callback calls resetViewScan directly on the invoking thread, without launching a
 * coroutine.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewScanAfterPrivacyRetry(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
    }
}
