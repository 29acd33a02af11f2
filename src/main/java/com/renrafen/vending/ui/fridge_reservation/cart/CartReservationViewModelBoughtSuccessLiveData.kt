/*
 * Extension property on CartReservationViewModel whose getter constructs a new MutableLiveData
 * holding Event wrappers around a possibly null FridgeReceiptModel.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReceiptModel
import com.renrafen.vending.ui.utils.Event

internal val CartReservationViewModel.boughtSuccessLiveData: MutableLiveData<Event<FridgeReceiptModel?>>
    inline get() = MutableLiveData()
