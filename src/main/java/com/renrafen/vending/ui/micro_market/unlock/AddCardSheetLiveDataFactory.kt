/*
 * Each call returns a separate MutableLiveData with no value set yet, meant for one-shot events
 * that pair a VendingMachine with a String.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.utils.Event

import kotlin.Pair

object AddCardSheetLiveDataFactory : () -> MutableLiveData<Event<Pair<VendingMachine, String>>> {
    override fun invoke(): MutableLiveData<Event<Pair<VendingMachine, String>>> = MutableLiveData()
}
