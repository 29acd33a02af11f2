/*
 * Suspends while it feeds creditNotificationChannel into a CreditNotificationCollector; the
 * channel is consumed, so only one collection can run and ending it cancels the channel.
 */
package com.renrafen.vending.ui.micro_market.unlock

import kotlinx.coroutines.flow.consumeAsFlow

class CreditNotificationLoop(private val viewModel: MicroMarketUnlockFridgeViewModel) {
        suspend fun collect(){
            viewModel.creditNotificationChannel
                .consumeAsFlow()
                .collect(CreditNotificationCollector(viewModel))
        }
    }
