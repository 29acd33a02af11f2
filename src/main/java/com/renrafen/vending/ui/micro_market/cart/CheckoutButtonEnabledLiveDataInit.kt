/*
 * Creates a new MutableLiveData<Boolean> with no value yet, so observers receive nothing until one
 * is set.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

internal object CheckoutButtonEnabledLiveDataInit :()->MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()

    
}
