/*
 * Flow collector that passes each VmNotification it receives to the view model's
 * startNotificationFlow, handling them one at a time in the order they arrive.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.manager.bluetooth.VmNotification

import kotlinx.coroutines.flow.FlowCollector

class CreditNotificationCollector(private val viewModel: MicroMarketUnlockFridgeViewModel) : FlowCollector<VmNotification> {
        override suspend fun emit(value: VmNotification) {
            viewModel.startNotificationFlow(value)
        }
    }
