/*
 * Gson target for the payment methods of a micro market, each a PaymentMethodResponse, null when
 * absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class MKPaymentMethodsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("microMarketPaymentMethods")
    val microMarketPaymentMethods: List<PaymentMethodResponse>? = null
)
