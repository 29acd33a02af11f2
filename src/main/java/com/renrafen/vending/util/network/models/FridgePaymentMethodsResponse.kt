/*
 * Gson target for the payment methods of a fridge, each a PaymentMethodResponse; the list is null
 * when the key is absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgePaymentMethodsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("paymentMethods")
    val paymentMethods: List<PaymentMethodResponse>? = null
)
