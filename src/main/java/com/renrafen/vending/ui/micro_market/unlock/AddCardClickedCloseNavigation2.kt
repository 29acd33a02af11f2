/*
 * When invoked as a no-argument callback, posts a new one-shot Unit Event to the view model's
 * closeNavigation LiveData.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

class AddCardClickedCloseNavigation2(private val viewModel: MicroMarketUnlockFridgeViewModel) : () -> Unit {
        override fun invoke() {
            viewModel.closeNavigation.postValue(Event(Unit))
        }
    }
