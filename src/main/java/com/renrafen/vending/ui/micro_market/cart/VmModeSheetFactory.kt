/*
 * Supplies, as a plain function value, the live data that carries one-shot events pairing a
 * vending machine with its available modes.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.utils.Event

/**
 * Creates the live data backing [CartViewModel.vmModeSheet]
 */
object VmModeSheetFactory :
    () -> MutableLiveData<Event<Pair<VendingMachine, List<VmMode>>>> {
    /**
     * Each call builds a new empty instance, so callers never share one.
     */
    override fun invoke(): MutableLiveData<Event<Pair<VendingMachine, List<VmMode>>>> =
        MutableLiveData()
}
