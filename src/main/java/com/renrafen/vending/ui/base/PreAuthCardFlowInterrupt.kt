/*
 * Callback that reports an interrupted credit card flow to the view model.
 */
package com.renrafen.vending.ui.base

class PreAuthCardFlowInterrupt(
    private val model: BaseConnectionViewModel,
) : () -> Unit {

    override operator fun invoke() {
        model.onCreditCardFlowInterrupted()
    }
}
