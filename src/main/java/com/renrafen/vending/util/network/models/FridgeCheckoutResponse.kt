/*
 * Holds the server's reply to a fridge checkout, which Gson reads from JSON by the SerializedName
 * keys: the cart and its total, plus the payment service, method and parameters.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every property is nullable, so callers must handle any key being absent; the XPayParameters
 * property reads the JSON key fridgeXPayParameters.
 */
data class FridgeCheckoutResponse (
    @SerializedName("message") val message: String?,
    @SerializedName("shoppingCartId") val shoppingCartId: Int?,
    @SerializedName("shoppingCartTotalAmount") val shoppingCartTotalAmount: BigDecimal?,
    @SerializedName("shoppingCartDetail") val shoppingCartDetail: List<FridgeProductResponse>?,
    @SerializedName("fridgeOnlinePaymentService") val fridgeOnlinePaymentService: String?,
    @SerializedName("fridgePaymentMethod") val fridgePaymentMethod: PaymentMethodResponse?,
    @SerializedName("fridgeXPayParameters") val XPayParameters: XpayParameters?,
    @SerializedName("receiptRequestUrl") val receiptRequestUrl: String?
)
