/*
 * Built by updateFridgeCartRechargeClick and invoked straight away. It keeps the Activity it was
 * given and starts CreditRechargeActivity from that Activity on each invoke. startActivity asks
 * for no result back.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import android.app.Activity
import android.content.Intent
import com.renrafen.vending.ui.activity.CreditRechargeActivity

internal class CartReservationViewModelUpdateFridgeCartRecharge internal constructor(
    private val activity: Activity,
) : () -> Unit {
    /**
     * Opens the credit recharge screen from the captured activity with no extras added.
     */
    override fun invoke() {
        val intent = Intent(activity, CreditRechargeActivity::class.java)
        // Runs on the caller's thread; startActivity must be called where the activity is usable.
        activity.startActivity(intent)
    }
}
