/*
 * Supplies a new, empty live-data holder for XpayContabModel events each time it is invoked as a
 * zero-argument function.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData

import com.renrafen.vending.ui.gift_card.models.XpayContabModel
import com.renrafen.vending.ui.utils.Event

import kotlin.jvm.functions.Function0

internal object CartReservationViewModelXpayContab2 : Function0<MutableLiveData<Event<XpayContabModel>>> {
    /**
     * Every call builds a separate instance, so callers never share one.
     */
    override fun invoke() = MutableLiveData<Event<XpayContabModel>>()
}
