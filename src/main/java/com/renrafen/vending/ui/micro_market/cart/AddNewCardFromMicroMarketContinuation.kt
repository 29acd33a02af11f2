/*
 * Holds the suspended state of viewModel.addNewCardFromMicroMarket: label marks the step to resume
 * at, spilled0 and spilled1 keep two saved values across the suspension, and result takes the
 * value passed on resumption.
 */
package com.renrafen.vending.ui.micro_market.cart

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AddNewCardFromMicroMarketContinuation(private val viewModel: CartViewModel, Completion: Continuation<Any?>) :ContinuationImpl(Completion) {
    var result:Any? = null
    var label:Int = 0
    var spilled0:Any? = null
    var spilled1:Any? = null
    override fun invokeSuspend(`$result`:Any?):Any? {
            this.result = `$result`
            // sign bit flags a resumed call
            this.label = label.or(Integer.MIN_VALUE)
            // Calls addNewCardFromMicroMarket again with a null first argument and this
            // continuation, so it resumes at the recorded step.
            return viewModel.addNewCardFromMicroMarket(null, this)
        }
}
