/*
 * Request body that starts a fridge checkout for a cart, a payment method and a bleAddress,
 * serialized by Gson.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The property securityToken is written under the JSON key sessionToken, so renaming the property
 * leaves the wire name as it is; the seven leading arguments go to BaseRequest.
 */
class FridgeCheckoutRequest(
    applicationVersionNumber: String,
    applicationKey: String,
    applicationCrc: String,
    language: String,
    deviceId: String,
    phoneBrand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("cartId")
    val cartId: Int?,
    @SerializedName("paymentMethodType")
    val paymentMethodType: String?,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String?,
    @SerializedName("sessionToken")
    val securityToken: Long?
) : BaseRequest(applicationVersionNumber, applicationKey, applicationCrc, language, deviceId, phoneBrand, clientTimestamp)
