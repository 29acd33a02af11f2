/*
 * Gson-mapped response model. Every field is nullable, so JSON keys that are missing stay null;
 * the amount is a BigDecimal, and payment details nest in PaymentMethod and
 * ShoppingXpayParameters.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class ShoppingCheckoutProductResponse(
    @SerializedName("result")
    val result: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethod?,

    @SerializedName("onlinePaymentService")
    val onlinePaymentService: String?,

    @SerializedName("productsTotalAmount")
    val productsTotalAmount: BigDecimal?,

    @SerializedName("xPayParameters")
    val xPayParameters: ShoppingXpayParameters?
)
