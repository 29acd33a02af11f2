/*
 * Holds a welfare profile's total and remaining amounts as the strings the server sends, each null
 * when its key is missing.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class WelfareServiceDetailRemainingQuantity(
    @SerializedName("welfareProfileTotalAmount")
    val welfareProfileTotalAmount: String? = null,
    @SerializedName("welfareProfileRemainingAmount")
    val welfareProfileRemainingAmount: String? = null
)
