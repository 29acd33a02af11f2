package com.renrafen.vending.ui.micro_market.unlock

import androidx.lifecycle.viewModelScope

import com.renrafen.vending.model.VendingMachine

import kotlinx.coroutines.launch

/**
 * Launches the connection work for the given machine in the view model scope and delegates to
 * [com.renrafen.vending.ui.micro_market.unlock.startConnectionBody].
 */
internal class StartConnectionAction(
    private val model: MicroMarketUnlockFridgeViewModel,
    private val vm: VendingMachine,
) : () -> Unit {
    override fun invoke() {
        // Launched in the view model scope, so leaving the screen cancels an unfinished connection
        // attempt.
        model.viewModelScope.launch {
            startConnectionBody(model, vm)
        }
    }
}
