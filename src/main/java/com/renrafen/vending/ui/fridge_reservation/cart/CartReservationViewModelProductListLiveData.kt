/*
 * Extension getter on CartReservationViewModel that produces a new MutableLiveData for a nullable
 * list of FridgeProductModel.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel

internal val CartReservationViewModel.productListLiveData: MutableLiveData<List<FridgeProductModel>?>
    inline get() = MutableLiveData()
