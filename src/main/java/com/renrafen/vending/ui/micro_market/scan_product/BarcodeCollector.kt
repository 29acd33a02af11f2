/*
 * Hands every Barcode that a collected flow emits to the view model's barcodeScanned, one at a
 * time and in emission order.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import com.google.mlkit.vision.barcode.Barcode
import kotlinx.coroutines.flow.FlowCollector

internal class BarcodeCollector(private val viewModel: ScanProductViewModel): FlowCollector<Barcode> {

    override suspend fun emit(value: Barcode) {
        this.viewModel.barcodeScanned(barcode = value)
    }

}
