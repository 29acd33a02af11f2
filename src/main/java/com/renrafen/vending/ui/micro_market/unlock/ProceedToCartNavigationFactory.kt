/*
 * Creates an empty MutableLiveData that carries one-shot Event wrappers around a VendingMachine.
 */
package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.utils.Event

/**
 * Lazy initializer of the `proceedToCartNavigation` live data.
 */
internal object ProceedToCartNavigationFactory : () -> MutableLiveData<Event<VendingMachine>> {
    /**
     * Each call builds a new instance with no initial value, so observers get nothing until a
     * value is posted.
     */
    override fun invoke(): MutableLiveData<Event<VendingMachine>> = MutableLiveData()
}
