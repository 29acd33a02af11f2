/*
 * A callable object that, when invoked, reports an interrupted credit card flow to its connection
 * view model.
 */
package com.renrafen.vending.ui.base

/**
 * Same behaviour as PreAuthCardFlowInterrupt, kept as a separate callable.
 */
class AddCardFlowInterrupt(
    private val model: BaseConnectionViewModel,
) : () -> Unit {

    override operator fun invoke() {
        model.onCreditCardFlowInterrupted()
    }
}
