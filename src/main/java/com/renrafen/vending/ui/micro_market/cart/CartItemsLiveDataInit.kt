/*
 * Factory object that returns a new, empty MutableLiveData for the cart's FridgeProduct list. Its
 * value is null until something sets it, and each call gives a separate instance.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.micro_market.models.FridgeProduct

internal object CartItemsLiveDataInit :()->MutableLiveData<List<FridgeProduct>> {
    override fun invoke() = MutableLiveData<List<FridgeProduct>>()

    
}
