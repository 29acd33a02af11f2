/*
 * Wraps the minus-button re-enable as a () -> Unit callback that does nothing else.
 */
package com.renrafen.vending.ui.micro_market.cart

// Re-enables the minus button.
internal class EnableMinusReset(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.enableMinus.postValue(Unit)
    }
}
