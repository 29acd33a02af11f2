/*
 * Does nothing when invoked, and one shared instance serves every caller.
 */
package com.renrafen.vending.ui.micro_market.cart

object UpdateMKProductQuantityNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
