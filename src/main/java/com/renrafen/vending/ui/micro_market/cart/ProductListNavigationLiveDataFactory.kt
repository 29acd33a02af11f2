/*
 * Returns a new, empty MutableLiveData for Event values that pair an Int with a nullable
 * VendingMachine, one per call.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.utils.Event

class ProductListNavigationLiveDataFactory : () -> MutableLiveData<Event<Pair<Int, VendingMachine?>>> {
    override fun invoke(): MutableLiveData<Event<Pair<Int, VendingMachine?>>> = MutableLiveData()
}
