/*
 * Extension property on CartReservationViewModel whose getter constructs a MutableLiveData of a
 * nullable Triple: a ShoppingCatalogRetailerDetail, a list of ShoppingCatalogRetailerProduct and a
 * String, each of them nullable.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerProduct
import kotlin.Triple

internal val CartReservationViewModel.trackGiftCardRedeemedLiveData: MutableLiveData<Triple<ShoppingCatalogRetailerDetail?, List<ShoppingCatalogRetailerProduct>?, String?>?>
    inline get() = MutableLiveData()
