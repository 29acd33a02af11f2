/*
 * Suspends on repository.connectionPreAuthFinalize with the given orderNumber and returns its
 * result. It reads no view model state other than repository.
 */
package com.renrafen.vending.ui.micro_market.cart

internal suspend fun finalizeConnectionAddCardResult(viewModel: CartViewModel,
    orderNumber:String) = viewModel.repository
    .connectionPreAuthFinalize(orderNumber)
