/*
 * Stateless singleton callback whose invoke does nothing, for places where a ()->Unit is required
 * but no action is wanted.
 */
package com.renrafen.vending.ui.micro_market.cart

internal object AddCardClickedNoOpLambda :()->Unit {
    override fun invoke() {}

    
}
