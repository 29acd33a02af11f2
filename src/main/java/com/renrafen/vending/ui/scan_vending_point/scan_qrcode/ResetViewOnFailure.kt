/*
 * Delegates straight to the view model's resetViewScan, with no other effect.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal class ResetViewOnFailure(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resetViewScan()
    }
}
