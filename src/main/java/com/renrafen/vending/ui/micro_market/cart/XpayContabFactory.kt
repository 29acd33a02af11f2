/*
 * Supplies, as a function value, the live data for one-shot XpayContabModel events.
 */
package com.renrafen.vending.ui.micro_market.cart

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.micro_market.models.XpayContabModel
import com.renrafen.vending.ui.utils.Event

/**
 * Creates the live data backing [CartViewModel.xpayContab]
 */
object XpayContabFactory : () -> MutableLiveData<Event<XpayContabModel>> {
    /**
     * Every invoke returns a fresh MutableLiveData that holds no value until one is set or posted.
     */
    override fun invoke(): MutableLiveData<Event<XpayContabModel>> =
        MutableLiveData()
}
