/*
 * Describes the server's reply to a micro market checkout, parsed by Gson: market identity, cart
 * total and line items, payment service and method, XPay parameters and a receipt request URL.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only microMarketSerialNumber is declared non-null, but Gson does not enforce Kotlin nullability,
 * so a reply lacking it still yields null.
 */
data class MKCheckoutResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("microMarketSerialNumber")
    val microMarketSerialNumber: String,
    @SerializedName("microMarketName")
    val microMarketName: String?,
    @SerializedName("microMarketShoppingCartTotalAmount")
    val microMarketShoppingCartTotalAmount: Double?,
    @SerializedName("microMarketShoppingCartDetail")
    val microMarketShoppingCartDetail: List<MicroMarketShoppingCartDetail>?,
    @SerializedName("microMarketOnlinePaymentService")
    val microMarketOnlinePaymentService: String?,
    @SerializedName("microMarketPaymentMethod")
    val microMarketPaymentMethod: PaymentMethodResponse?,
    @SerializedName("microMarketXPayParameters")
    val microMarketXPayParameters: XpayParameters?,
    @SerializedName("receiptRequestUrl")
    val receiptRequestUrl: String?,
)
