/*
 * Invoking this posts a new Event(Unit) to the view model's reportsNavigation; postValue allows
 * the call from a background thread.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import com.renrafen.vending.ui.utils.Event

internal class BarcodeScannedReportsNavigation(private val viewModel: ScanProductViewModel): () -> Unit {

    override fun invoke() {
        this.viewModel.reportsNavigation.postValue(Event(Unit))
    }

}
