/*
 * Re-applies the view model's last cart response by passing its cart detail and its total, as a
 * BigDecimal, to updateMKCart. Nothing happens when that detail is null.
 */
package com.renrafen.vending.ui.micro_market.cart

import java.math.BigDecimal

class UpdateMKCartAction(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.lastMKResponse.microMarketShoppingCartDetail != null) {
            viewModel.updateMKCart(
                viewModel.lastMKResponse.microMarketShoppingCartDetail!!,
                BigDecimal(viewModel.lastMKResponse.microMarketShoppingCartTotalAmount.toString())
            )
        }
    }
}
