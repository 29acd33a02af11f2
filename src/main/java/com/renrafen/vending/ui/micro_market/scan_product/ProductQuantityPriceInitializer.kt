/*
 * Creates an empty MutableLiveData holding an Int paired with a String, unset until a value is
 * posted.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

internal object ProductQuantityPriceInitializer: () -> MutableLiveData<Pair<Int,String>> {

    override fun invoke(): MutableLiveData<Pair<Int, String>> = MutableLiveData()
}
