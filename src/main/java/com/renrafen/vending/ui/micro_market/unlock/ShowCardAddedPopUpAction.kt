package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

/**
 * Closes the navigation once the card-added pop-up is dismissed.
 */
internal class ShowCardAddedPopUpAction(
    private val model: MicroMarketUnlockFridgeViewModel,
) : () -> Unit {
    override fun invoke() {
        // postValue allows calling from any thread; the value is delivered later on the main
        // thread.
        model.closeNavigation.postValue(Event(Unit))
    }
}
