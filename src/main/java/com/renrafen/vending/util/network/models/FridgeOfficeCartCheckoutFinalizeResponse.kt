/*
 * Gson target for the receipt of a finalized office cart checkout: the reservation id, the office,
 * the payment method used and the paid product lines with their total.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every field has a default, so Kotlin gives the class a no-argument constructor and a missing key
 * keeps its default, for example fridgeReservationId stays 0; money is BigDecimal so cents stay
 * exact.
 */
data class FridgeOfficeCartCheckoutFinalizeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeReservationId")
    val fridgeReservationId: Int = 0,
    @SerializedName("fridgeOffice")
    val fridgeOffice: FridgeUserOfficeList? = null,
    @SerializedName("fridgePaymentMethod")
    val fridgePaymentMethod: PaymentMethodResponse? = null,
    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeCartProductListResponse>? = null,
    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: BigDecimal? = null,
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String? = null,
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String? = null,
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String? = null
)
