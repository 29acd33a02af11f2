/*
 * Suspends on repository.getFridgePaymentMethods with viewModel.vm and currentShoppingCartId, both
 * read at call time, and returns its result.
 */
package com.renrafen.vending.ui.micro_market.cart

internal suspend fun checkoutClickedResult(viewModel: CartViewModel) = viewModel.repository.getFridgePaymentMethods(viewModel.vm, viewModel.currentShoppingCartId)
