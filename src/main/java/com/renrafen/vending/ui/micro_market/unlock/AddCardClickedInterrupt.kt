/*
 * When called, forwards to the view model's onCreditCardFlowInterrupted, taking no arguments and
 * returning nothing.
 */
package com.renrafen.vending.ui.micro_market.unlock

class AddCardClickedInterrupt(private val viewModel: MicroMarketUnlockFridgeViewModel) : () -> Unit {
        override fun invoke() {
            viewModel.onCreditCardFlowInterrupted()
        }
    }
