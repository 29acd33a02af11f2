package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Outcome and message shared by the payment and notification answers that extend it.
 */
open class BasicResponse(
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("message")
    var message: String? = null
)
