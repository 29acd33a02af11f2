/*
 * Creates a new MutableLiveData whose values are Unit or null. It can serve only as a signal,
 * because Unit carries no data.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import kotlin.Unit

internal object EnableMinusLiveDataInit :()->MutableLiveData<Unit?> {
    override fun invoke() = MutableLiveData<Unit?>()

    
}
