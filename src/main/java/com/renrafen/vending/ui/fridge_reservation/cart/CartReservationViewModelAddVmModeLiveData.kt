/*
 * Extension getter on CartReservationViewModel that returns a new MutableLiveData for nullable
 * VmMode lists, with no value set.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.VmMode

internal val CartReservationViewModel.addVmModeLiveData: MutableLiveData<List<VmMode>?>
    inline get() = MutableLiveData()
