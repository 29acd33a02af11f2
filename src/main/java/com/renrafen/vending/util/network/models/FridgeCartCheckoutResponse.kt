/*
 * Holds the server's reply to a fridge cart checkout, which Gson fills by matching each
 * SerializedName key in the JSON to its property. It bundles the status text, fridge title,
 * payment method, products, delivery slot, cart total, online payment parameters and the product
 * category code, description and colour.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Only fridgePaymentMethod and fridgeDeliveryTimeSlot are declared non-null. The cart total is a
 * BigDecimal, so a JSON value such as 12.30 keeps its exact decimal digits instead of becoming a
 * binary double.
 */
data class FridgeCartCheckoutResponse(

    @SerializedName("result")
    val result: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("fridgeTitle")
    val fridgeTitle: String?,

    @SerializedName("fridgePaymentMethod")
    val fridgePaymentMethod: PaymentMethodResponse,

    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeCartProductListResponse>?,

    @SerializedName("fridgeDeliveryTimeSlot")
    val fridgeDeliveryTimeSlot: FridgeDeliveryTimeSlotResponse,

    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: BigDecimal?,

    @SerializedName("fridgeXPayParameters")
    val fridgeXPayParameters: ShoppingXpayParameters?,

    @SerializedName("fridgeOnlinePaymentService")
    val fridgeOnlinePaymentService: String?,
    /**
     * fridgeProductCategoryCod:'Codice categoria prodotto'
     */
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String?,
    /**
     * fridgeProductCategoryDes:'Descrizione categoria prodotto'
     */
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String?,
    /**
     * fridgeProductCategoryColor:'Colore categoria prodotto '
     */
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String?
)
