/*
 * Gson target for the offices of the user as FridgeUserOfficeList entries, null when the key is
 * absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgeUserOfficesResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeUserOffices")
    val fridgeUserOffices: List<FridgeUserOfficeList>? = null
)
