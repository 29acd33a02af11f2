/*
 * Extension property whose getter builds a MutableLiveData of nullable Unit.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData

internal val CartReservationViewModel.startAddCardProcessLiveData: MutableLiveData<Unit?>
    inline get() = MutableLiveData()
