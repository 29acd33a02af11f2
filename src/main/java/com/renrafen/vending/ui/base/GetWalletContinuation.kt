/*
 * Lets a suspended getWallet call resume. It is chained to the caller's completion, and each
 * resume stores the result and sets the top bit of label. It then calls getWallet again with three
 * nulls and itself as the continuation.
 */
package com.renrafen.vending.ui.base

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GetWalletContinuation(
    private val viewModel: BaseConnectionViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var spill0: Any? = null
    private var spill1: Any? = null
    private var spill2: Any? = null
    private var spill3: Any? = null
    private var label: Int = 0
    private var result: Any? = null
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR-ing with Int.MIN_VALUE sets only the sign bit and leaves the lower bits of label as
        // they were.
        label = label or Int.MIN_VALUE
        return viewModel.getWallet(null, null, null, this)
    }
}
