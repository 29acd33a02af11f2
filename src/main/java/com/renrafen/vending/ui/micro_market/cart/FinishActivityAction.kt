package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity

/**
 * Finish the [Activity] when invoked
 *
 * @property activity the [Activity] to be finished
 */
class FinishActivityAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // Calling finish() on an activity that is already finishing does no harm, so invoking this
        // more than once adds no side effects.
        activity.finish()
    }
}
