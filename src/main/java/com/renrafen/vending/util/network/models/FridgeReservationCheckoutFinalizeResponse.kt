/*
 * Gson target for the receipt of a finalized fridge reservation checkout: the fridge title,
 * payment method, paid product lines and their BigDecimal total.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every field defaults to null, and the layout matches FridgeOfficeCartCheckoutFinalizeResponse
 * except that it carries fridgeTitle where that one carries the office and reservation id.
 */
data class FridgeReservationCheckoutFinalizeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeTitle")
    val fridgeTitle: String? = null,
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
