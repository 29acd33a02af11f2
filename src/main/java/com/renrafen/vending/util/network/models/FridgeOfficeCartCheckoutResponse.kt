/*
 * Models the server's reply to checking out an office fridge cart, which Gson fills from JSON by
 * the SerializedName keys. It pairs the order's contents, office and delivery slot with the
 * payment data needed to pay for it.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Most properties are nullable, but fridgeDeliveryTimeSlot, fridgePaymentMethod and
 * fridgeReservationId are declared non-null, so Kotlin callers read them without null checks. The
 * empty class body adds no behaviour beyond the data class members.
 */
data class FridgeOfficeCartCheckoutResponse(
    @SerializedName("result") val result: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("fridgeOnlinePaymentService") val fridgeOnlinePaymentService: String?,
    @SerializedName("fridgeXPayParameters") val fridgeXPayParameters: ShoppingXpayParameters?,
    @SerializedName("fridgeCartTotalAmount") val fridgeCartTotalAmount: BigDecimal?,
    @SerializedName("fridgeOffice") val fridgeOffice: FridgeUserOfficeList?,
    @SerializedName("fridgeProductsList") val fridgeProductsList: List<FridgeCartProductListResponse>?,
    @SerializedName("fridgeDeliveryTimeSlot") val fridgeDeliveryTimeSlot: FridgeDeliveryTimeSlotResponse,
    @SerializedName("fridgePaymentMethod") val fridgePaymentMethod: PaymentMethodResponse,
    @SerializedName("fridgeProductCategoryCod") val fridgeProductCategoryCod: String?,
    @SerializedName("fridgeProductCategoryDes") val fridgeProductCategoryDes: String?,
    @SerializedName("fridgeProductCategoryColor") val fridgeProductCategoryColor: String?,
    @SerializedName("fridgeReservationId") val fridgeReservationId: Int
) {


}
