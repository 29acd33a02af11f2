/*
 * When invoked, posts Event(Unit) to the view model's bluetoothSettingsRequest LiveData, so
 * observers get a single settings-request signal.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.ui.utils.Event

class ConnectToBleSettingsRequest(private val viewModel: MicroMarketUnlockFridgeViewModel) : () -> Unit {
        override fun invoke() {
            viewModel.bluetoothSettingsRequest.postValue(Event(Unit))
        }
    }
