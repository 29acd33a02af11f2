/*
 * Callback that, when invoked, posts Event(Unit) to the view model's closeNavigation; postValue
 * allows calls from background threads.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

class ConnectToBleCloseNavigation(private val viewModel: MicroMarketUnlockFridgeViewModel) : () -> Unit {
        override fun invoke() {
            viewModel.closeNavigation.postValue(Event(Unit))
        }
    }
