/*
 * Extension getter on CartReservationViewModel that builds a MutableLiveData of nullable Int.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData

internal val CartReservationViewModel.callRechargeActivityLiveData: MutableLiveData<Int?>
    inline get() = MutableLiveData()
