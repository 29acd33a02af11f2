/*
 * Extension getter that builds a MutableLiveData holding a nullable Pair of a nullable Double and
 * a nullable Boolean.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

internal val CartReservationViewModel.totalAmountLiveData: MutableLiveData<Pair<Double?, Boolean?>?>
    inline get() = MutableLiveData()
