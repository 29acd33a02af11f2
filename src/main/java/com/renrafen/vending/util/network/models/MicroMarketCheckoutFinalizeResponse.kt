/*
 * Holds the server's reply to finalizing a micro-market checkout, as filled by Gson: the market's
 * identity, the cart total, the cart lines, the payment method and a receipt request URL. Only
 * fridgeOnlinePaymentService has no @SerializedName, so its JSON key is its own property name.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class MicroMarketCheckoutFinalizeResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("microMarketSerialNumber") val microMarketSerialNumber: String?,
    @SerializedName("microMarketName") val microMarketName: String?,
    @SerializedName("microMarketShoppingCartTotalAmount") val microMarketShoppingCartTotalAmount: Double,
    @SerializedName("microMarketShoppingCartDetail") val microMarketShoppingCartDetail: List<MicroMarketShoppingCartDetail>?,
    val fridgeOnlinePaymentService: String?,
    @SerializedName("fridgePaymentMethod") val fridgePaymentMethod: PaymentMethodResponse?,
    @SerializedName("receiptRequestUrl") val receiptRequestUrl: String?,
)
