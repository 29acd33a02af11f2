/*
 * Requests a fridge's product status from the vending API for the current user, their wallet brand
 * and the given office code.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.models.FridgeProductStatusResponse

/**
 * Fetches the fridge product status; the BLE address is sent, cleaned, only when one is given.
 */
suspend fun fetchFridgeProductStatus(bleAddress: String?, fridgeRepository: FridgeRepository, officeCod: String): FridgeProductStatusResponse {
    // Throws NullPointerException if HttpClientSelector.smartVendingApi has not been set, so the
    // client must be set up before this runs. An empty address counts as absent, just like null.
    // The call suspends until the response arrives, and any failure is passed to the caller.
    return HttpClientSelector.smartVendingApi!!.getFridgeProductStatus(
        fridgeRepository.requestHelper.composeBaseQueryParam(),
        UserDAO.getUserId(),
        UserWalletDAO.getCurrentWalletBrand(),
        if (bleAddress.isNullOrEmpty()) null else FormatUtil.cleanMacAddress(bleAddress),
        officeCod
    )
}
