package com.renrafen.vending.ui.micro_market.cart

/**
 * When invoked, it updates the content of the shopping cart by calling the
 * [CartViewModel.updateCart] function
 *
 * @property model the [CartViewModel] whose cart is updated
 */
class CartUpdateAction(private val model: CartViewModel) : () -> Unit {
    override fun invoke() {
        // If any of the three fields is null the cart is left untouched. The checks come before
        // the reads so the !! below cannot throw on null.
        if (model.lastResponse.shoppingCartId != null &&
            model.lastResponse.shoppingCartDetail != null &&
            model.lastResponse.shoppingCartTotalAmount != null
        ) {
            // lastResponse is read again for each argument, so all three must come from the same
            // response.
            model.updateCart(
                model.lastResponse.shoppingCartId!!,
                model.lastResponse.shoppingCartDetail!!,
                model.lastResponse.shoppingCartTotalAmount!!
            )
        }
    }
}
