/*
 * Extension getter on CartReservationViewModel that yields a new MutableLiveData of Event wrappers
 * around a nullable Boolean.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal val CartReservationViewModel.startInitializeFlowLiveData: MutableLiveData<Event<Boolean?>>
    inline get() = MutableLiveData()
