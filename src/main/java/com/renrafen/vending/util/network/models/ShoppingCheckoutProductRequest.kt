/*
 * Body for checking out a product: its code and quantity, the payment method type with an optional
 * cardId, the shoppingOrderId and the user's wallet brand. quantity is a nullable Int, so an unset
 * value is never sent as zero.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class ShoppingCheckoutProductRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("productCode")
    val productCode: String?,
    @SerializedName("quantity")
    val quantity: Int?,
    @SerializedName("paymentMethodType")
    val paymentMethodType: String?,
    @SerializedName("cardId")
    val cardId: String?,
    @SerializedName("shoppingOrderId")
    val shoppingOrderId: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
