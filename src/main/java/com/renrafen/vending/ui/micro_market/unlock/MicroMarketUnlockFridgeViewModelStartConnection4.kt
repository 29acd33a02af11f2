/*
 * A no-argument callback that posts a fresh one-shot Event to the view model's closeNavigation
 * LiveData.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

class MicroMarketUnlockFridgeViewModelStartConnection4(private val viewModel: MicroMarketUnlockFridgeViewModel): Function0<Unit> {
    override fun invoke() {
        viewModel.closeNavigation.postValue(Event(Unit))
    }
}
