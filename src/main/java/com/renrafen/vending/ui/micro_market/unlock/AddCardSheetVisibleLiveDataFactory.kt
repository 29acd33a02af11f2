/*
 * Each call returns a new, value-less MutableLiveData for one-shot Boolean events wrapped in
 * Event.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

object AddCardSheetVisibleLiveDataFactory : () -> MutableLiveData<Event<Boolean>> {
    override fun invoke(): MutableLiveData<Event<Boolean>> = MutableLiveData()
}
