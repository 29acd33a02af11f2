/*
 * A no-argument callback that posts a new Event to closeNavigation, so observers see each close
 * request once.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

class MicroMarketUnlockFridgeViewModelStartConnection71(private val viewModel: MicroMarketUnlockFridgeViewModel): Function0<Unit> {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
