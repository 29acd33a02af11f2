/*
 * Splits each emitted pair and passes both parts to the view model's mkBarcodeScanned, with the
 * first element as barcode and the second as serviceData, in emission order.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import com.google.mlkit.vision.barcode.Barcode
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

internal class MkBarcodeCollector(private val viewModel: ScanProductViewModel): FlowCollector<Pair<Barcode, ServiceDataModel>> {

    override suspend fun emit(value: Pair<Barcode, ServiceDataModel>) {
        this.viewModel.mkBarcodeScanned(barcode = value.first, serviceData = value.second)
    }

}
