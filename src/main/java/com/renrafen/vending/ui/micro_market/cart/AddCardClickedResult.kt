/*
 * Suspends on repository.addCreditCard with viewModel.vm and returns that call's result unchanged,
 * and any exception from the repository reaches the caller.
 */
package com.renrafen.vending.ui.micro_market.cart

internal suspend fun addCardClickedResult(viewModel: CartViewModel) = viewModel.repository.addCreditCard(viewModel.vm)
