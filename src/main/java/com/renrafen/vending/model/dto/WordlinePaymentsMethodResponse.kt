package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The user's saved one-click cards for the gateway.
 */
data class WordlinePaymentsMethodResponse(
    @SerializedName("oneClickPayments")
    val oneClickPayments: List<PaymentMethodWordline>? = null
)
