package com.renrafen.vending.ui.micro_market.cart

// Empty callback used by the micro-market quantity reset.
internal object MkQuantityResetNoOp : () -> Unit {
    /**
     * Does nothing on purpose; stands in when no reset follow-up is needed.
     */
    override operator fun invoke() {}
}
