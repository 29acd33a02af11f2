/*
 * Suspending call that asks the view model's repository to add a credit card for viewModel.vm and
 * returns the ResultWrapper of the pre-auth response unchanged.
 */
package com.renrafen.vending.ui.micro_market.unlock

import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.ResultWrapper

class AddCreditCardRequest(private val viewModel: MicroMarketUnlockFridgeViewModel) {
    suspend operator fun invoke():ResultWrapper<ConnectionPreAuthResponse> =
        viewModel.repository.addCreditCard(viewModel.vm)
}
