package com.renrafen.vending.ui.micro_market.cart

// Empty callback used by the "add products" flow.
internal object MkAddNoOpAction : () -> Unit {
    /**
     * Does nothing on purpose; used where a callback is required but no action applies.
     */
    override operator fun invoke() {}
}
