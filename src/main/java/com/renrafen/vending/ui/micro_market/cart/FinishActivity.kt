/*
 * Closes the wrapped Activity when invoked, as a no-argument callback.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity

internal class FinishActivity(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
