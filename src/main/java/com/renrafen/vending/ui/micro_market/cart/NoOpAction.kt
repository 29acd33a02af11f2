/*
 * A callback that does nothing, for places where an action is required.
 */
package com.renrafen.vending.ui.micro_market.cart

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
