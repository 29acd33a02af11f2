/*
 * Creates an empty MutableLiveData whose value is a pair of no-argument callbacks rather than
 * plain data.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

internal object NoConnectionForScanInitializer: () -> MutableLiveData<Pair<() -> Unit, () -> Unit>> {

    override fun invoke(): MutableLiveData<Pair<() -> Unit, () -> Unit>> = MutableLiveData()

}
