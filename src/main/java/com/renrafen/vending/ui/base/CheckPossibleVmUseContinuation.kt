/*
 * Lets a suspended checkPossibleVmUse call on viewModel resume. As a ContinuationImpl chained to
 * the caller's completion, each resume stores the incoming result, sets the top bit of label and
 * calls checkPossibleVmUse again with this object as its continuation.
 */
package com.renrafen.vending.ui.base

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CheckPossibleVmUseContinuation(
    private val viewModel: BaseConnectionViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    private var spill0: Any? = null
    private var spill1: Any? = null
    private var spill2: Any? = null
    private var spill3: Any? = null
    private var spillFlag: Boolean = false
    private var label: Int = 0
    private var result: Any? = null
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Int.MIN_VALUE sets only the sign bit, so the lower bits of label keep their value.
        label = label or Int.MIN_VALUE
        // Null and false are passed in place of the real arguments; the call gets this object as
        // its continuation.
        return viewModel.checkPossibleVmUse(null, false, null, this)
    }
}
