/*
 * Extension getter on CartReservationViewModel that returns a new MutableLiveData carrying Event
 * wrappers around Unit.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal val CartReservationViewModel.backHomeLiveData: MutableLiveData<Event<Unit>>
    inline get() = MutableLiveData()
