/*
 * Callback that closes the given Activity by calling finish() on it when invoked.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity

internal class AddClickedFinishLambda(private val activity: Activity) :()->Unit {
    override fun invoke() {
            activity.finish()
        }

    
}
