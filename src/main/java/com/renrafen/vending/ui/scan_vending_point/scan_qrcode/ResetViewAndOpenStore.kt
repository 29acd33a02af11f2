package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

/** Resets the scan view and opens the store. */
internal class ResetViewAndOpenStore(private val viewModel: ScanQrCodeViewModel) : () -> Unit {
    /**
     * The view is reset before the store opens, so the store starts from a cleared scan state.
     */
    override fun invoke() {
        viewModel.resetViewScan()
        viewModel.storeManager.openStore()
    }
}
