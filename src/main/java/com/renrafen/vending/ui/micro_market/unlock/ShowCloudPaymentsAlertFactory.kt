package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.utils.Event

/**
 * Lazy initializer of the `showCloudPaymentsAlert` live data.
 */
internal object ShowCloudPaymentsAlertFactory : () -> MutableLiveData<Event<Unit>> {
    /**
     * Holds no value initially; each alert is wrapped in an Event so it shows once.
     */
    override fun invoke(): MutableLiveData<Event<Unit>> = MutableLiveData()
}
