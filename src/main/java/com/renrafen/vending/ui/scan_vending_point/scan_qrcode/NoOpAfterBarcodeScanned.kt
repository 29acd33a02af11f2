/*
 * This callback does nothing when invoked and fits wherever a () -> Unit is required.
 */
package com.renrafen.vending.ui.scan_vending_point.scan_qrcode

internal object NoOpAfterBarcodeScanned : () -> Unit {
    override fun invoke() {
    }
}
