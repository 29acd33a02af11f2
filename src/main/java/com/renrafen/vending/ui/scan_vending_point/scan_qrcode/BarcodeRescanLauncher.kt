/*
 * Wraps a rescan of one barcode as a no-argument callback that launches a coroutine in the view
 * model's scope when invoked.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import androidx.lifecycle.viewModelScope

import com.google.mlkit.vision.barcode.Barcode

import kotlinx.coroutines.launch

internal class BarcodeRescanLauncher(
    private val viewModel: ScanQrCodeViewModel,
    private val barcode: Barcode
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            // Resetting the scan view comes before the barcode is resubmitted with false.
            viewModel.resetViewScan()
            viewModel.barcodeScanned(barcode, false)
        }
    }
}
