/*
 * Gson target for the payment methods offered for a fridge cart.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The method list defaults to empty, while result and message default to null.
 */
data class FridgeCartPaymentMethodsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgePaymentMethods")
    val fridgePaymentMethods: List<PaymentMethodResponse> = emptyList()
)
