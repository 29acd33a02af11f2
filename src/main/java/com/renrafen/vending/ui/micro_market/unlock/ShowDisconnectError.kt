package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

/**
 * Shows the full-screen generic error; dismissing it closes the navigation.
 */
internal fun MicroMarketUnlockFridgeViewModel.showDisconnectError() {
    // postValue lets the dismiss callback run off the main thread; the Event wrapper makes the
    // close consumable once.
    showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
}
