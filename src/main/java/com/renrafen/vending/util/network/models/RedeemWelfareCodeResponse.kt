/*
 * Answer to redeeming a welfare code: result, message and welfareCodeBrand, each null when the
 * JSON omits it.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class RedeemWelfareCodeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("welfareCodeBrand")
    val welfareCodeBrand: String? = null
)
