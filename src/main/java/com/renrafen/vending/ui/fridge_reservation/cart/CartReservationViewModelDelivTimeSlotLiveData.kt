/*
 * Extension getter on CartReservationViewModel that returns a newly built MutableLiveData for a
 * nullable list of DeliveryTimeSlotListModel.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel

internal val CartReservationViewModel.delivTimeSlotLiveData: MutableLiveData<List<DeliveryTimeSlotListModel>?>
    inline get() = MutableLiveData()
