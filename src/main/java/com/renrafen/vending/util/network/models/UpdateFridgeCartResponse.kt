/*
 * Answer to a fridge cart update: result, message and the cart's total as a Double, null when
 * absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class UpdateFridgeCartResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: Double? = null
)
