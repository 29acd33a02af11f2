/*
 * Server answer giving the payment methods for a shopping order and that order's id; only result
 * and message default to null.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.network.models.PaymentMethodResponse

data class ShoppingPaymentMethodResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("paymentMethods")
    val paymentMethods: List<PaymentMethodResponse>,
    @SerializedName("shoppingOrderId")
    val shoppingOrderId: String?
)
