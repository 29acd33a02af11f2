/*
 * A no-argument callback that asks the view model to load the remaining purchase list. It uses the
 * BLE address, session token and payment method type from the start-connection response, plus the
 * held activity.
 */
package com.renrafen.vending.ui.base

import android.app.Activity

import com.renrafen.vending.util.network.models.StartConnectionResponse

internal class CheckPossibleVmUseRemainingAction(
    private val viewModel: BaseConnectionViewModel,
    private val response: StartConnectionResponse,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        // remainingPayment must be non-null when this runs, or the !! throws NullPointerException.
        // After that check, the next two reads need no further null check.
        viewModel.getRemaingPurchaseList(
            response.remainingPayment!!.bleAddress,
            response.remainingPayment.sessionToken,
            response.remainingPayment.paymentMethodType,
            activity,
        )
    }
}
