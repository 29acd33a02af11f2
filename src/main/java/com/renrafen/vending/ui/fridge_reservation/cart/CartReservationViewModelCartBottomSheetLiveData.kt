/*
 * Extension property whose getter creates a new MutableLiveData of Event wrappers carrying a
 * Double.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.utils.Event

internal val CartReservationViewModel.cartBottomSheetLiveData: MutableLiveData<Event<Double>>
    inline get() = MutableLiveData()
