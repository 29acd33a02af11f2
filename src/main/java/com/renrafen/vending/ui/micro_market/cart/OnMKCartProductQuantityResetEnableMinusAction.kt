/*
 * Posts Unit to the view model's enableMinus each time it is invoked.
 */
package com.renrafen.vending.ui.micro_market.cart

class OnMKCartProductQuantityResetEnableMinusAction(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.enableMinus.postValue(Unit)
    }
}
