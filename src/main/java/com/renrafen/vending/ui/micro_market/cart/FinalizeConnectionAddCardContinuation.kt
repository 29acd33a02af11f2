/*
 * Resumption state for viewModel.finalizeConnectionAddCard, with one spilled slot. invokeSuspend
 * keeps the resumed value in result and calls the method back with a null first argument and
 * itself as continuation.
 */
package com.renrafen.vending.ui.micro_market.cart

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FinalizeConnectionAddCardContinuation(private val viewModel: CartViewModel, Completion: Continuation<Any?>) :ContinuationImpl(Completion) {
    var result:Any? = null
    var label:Int = 0
    var spilled0:Any? = null
    override fun invokeSuspend(`$result`:Any?):Any? {
            this.result = `$result`
            // sign bit flags a resumed call
            this.label = this.label.or(Integer.MIN_VALUE)
            return viewModel.finalizeConnectionAddCard(null, this)
        }
}
