/*
 * Reached through updateFridgeCartErrorInit, whose lambda calls invoke here; nothing happens
 * either way.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import kotlin.jvm.functions.Function0

/**
 * Callback that does nothing, for when an update needs no follow-up action.
 */
internal object CartReservationViewModelUpdateFridgeCartError : Function0<Unit> {
    override fun invoke() {
    }
}
