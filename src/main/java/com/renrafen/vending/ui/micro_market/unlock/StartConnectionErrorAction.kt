package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

/**
 * Closes the navigation after a connection error.
 */
internal class StartConnectionErrorAction(
    private val model: MicroMarketUnlockFridgeViewModel,
) : () -> Unit {
    override fun invoke() {
        // Posted as an Event so an observer re-subscribing does not close twice.
        model.closeNavigation.postValue(Event(Unit))
    }
}
