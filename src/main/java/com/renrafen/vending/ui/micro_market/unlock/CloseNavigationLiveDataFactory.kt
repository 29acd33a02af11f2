/*
 * Each call creates a new MutableLiveData with no initial value, used for Unit Events that carry
 * no data.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

object CloseNavigationLiveDataFactory : () -> MutableLiveData<Event<Unit>> {
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
