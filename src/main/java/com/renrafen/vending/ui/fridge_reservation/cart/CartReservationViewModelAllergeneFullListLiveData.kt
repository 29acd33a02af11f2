/*
 * Extension property on CartReservationViewModel whose getter returns a newly built
 * MutableLiveData for nullable lists of AllergeneModel.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel

internal val CartReservationViewModel.allergeneFullListLiveData: MutableLiveData<List<AllergeneModel>?>
    inline get() = MutableLiveData()
