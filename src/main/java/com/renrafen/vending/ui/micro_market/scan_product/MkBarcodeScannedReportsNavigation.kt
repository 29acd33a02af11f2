/*
 * When invoked, posts a new Event(Unit) to the view model's reportsNavigation, which postValue
 * permits from any thread.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import com.renrafen.vending.ui.utils.Event

internal class MkBarcodeScannedReportsNavigation(private val viewModel: ScanProductViewModel): () -> Unit {

    override fun invoke() {
        this.viewModel.reportsNavigation.postValue(Event(Unit))
    }

}
