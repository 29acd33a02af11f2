/*
 * Wraps an Activity as a no-argument function that finishes that Activity when invoked.
 */
package com.renrafen.vending.ui.micro_market.scan_product

import android.app.Activity

internal class ActivityFinisher(private val activity: Activity): () -> Unit {

    override fun invoke() {
        this.activity.finish()
    }

}
