/*
 * Supplies, as a function value, the live data carrying one-shot Boolean events that drive the
 * mode sheet.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

/**
 * Creates the live data backing [CartViewModel.vmModeSheetShow]
 */
object VmModeSheetShowFactory : () -> MutableLiveData<Event<Boolean>> {
    /**
     * Each call builds a new empty instance.
     */
    override fun invoke(): MutableLiveData<Event<Boolean>> =
        MutableLiveData()
}
