/*
 * Body that updates a fridge cart by product code and quantity. It addresses the fridge by its BLE
 * address and the cart by a numeric fridgeCartId, whereas UpdateFridgeCartRequest names the fridge
 * by serial number and has no cart id.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class UpdateShoppingCartRequest(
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
    @SerializedName("fridgeProdCod")
    val fridgeProdCod: String?,
    @SerializedName("fridgeBleAddress")
    val fridgeBleAddress: String?,
    @SerializedName("fridgeProdQuantity")
    val fridgeProdQuantity: Int?,
    @SerializedName("fridgeCartId")
    val fridgeCartId: Int?
) : BaseRequest(applicationVersionNumber, applicationKey, applicationCrc, language, deviceId, phoneBrand, clientTimestamp)
