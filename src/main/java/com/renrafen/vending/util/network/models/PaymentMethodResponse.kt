package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * A way to pay offered or used by the backend (wallet, card, welfare...), with its credit when it
 * has one.
 */
data class PaymentMethodResponse(
    @SerializedName("paymentMethodType")
    val paymentMethodType: String? = null,
    @SerializedName("paymentMethodIconUrl")
    val paymentMethodIconUrl: String? = null,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String? = null,
    @SerializedName("paymentMethodIdentifier")
    val paymentMethodIdentifier: String? = null,
    @SerializedName("paymentMethodName")
    val paymentMethodName: String? = null,
    @SerializedName("paymentMethodCredit")
    val paymentMethodCredit: BigDecimal? = null,
    @SerializedName("fridgeOnlinePaymentService")
    val fridgeOnlinePaymentService: String? = null
)
