/*
 * Extension property on CartReservationViewModel; each read constructs a new MutableLiveData of
 * Event of Unit.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal val CartReservationViewModel.backNavigationLiveData: MutableLiveData<Event<Unit>>
    inline get() = MutableLiveData()
