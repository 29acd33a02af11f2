package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Pulls items out of [barcodeChannel] one by one and feeds each to [barcodeScanned] for
 * evaluation.
 */
internal suspend fun ScanQrCodeViewModel.collectBarcodes() {
    // Suspends until the channel closes; each barcode is evaluated in arrival order, one at a
    // time.
    barcodeChannel.receiveAsFlow().collect { barcode ->
        barcodeScanned(barcode, false)
    }
}
