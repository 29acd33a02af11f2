/*
 * Extension getter that creates a MutableLiveData of Boolean with no value set yet.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData

internal val CartReservationViewModel.modeBottomSheetVisibleLiveData: MutableLiveData<Boolean>
    inline get() = MutableLiveData()
