/*
 * Extension getter that creates a MutableLiveData holding a nullable Pair of two nullable Strings.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

internal val CartReservationViewModel.setLayoutInfoLiveData: MutableLiveData<Pair<String?, String?>?>
    inline get() = MutableLiveData()
