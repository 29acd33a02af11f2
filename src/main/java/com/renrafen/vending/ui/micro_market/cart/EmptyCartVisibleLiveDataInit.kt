/*
 * Returns a new MutableLiveData<Boolean> that stays unset until its first assignment.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

internal object EmptyCartVisibleLiveDataInit :()->MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()

    
}
