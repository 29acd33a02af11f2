/*
 * Gson target listing the user's fridges as FridgeList entries; the list stays null when the key
 * is missing.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgeListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeList")
    val fridgeList: List<FridgeList>? = null
)
