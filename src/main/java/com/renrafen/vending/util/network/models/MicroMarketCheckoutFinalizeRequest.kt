/*
 * Request body that finalizes a micro market checkout, naming the market by serial number and the
 * order by microMarketOrderNumber.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * FridgeCheckoutFinalizeRequest uses the same order key but no serial number; leading parameters
 * go to BaseRequest.
 */
class MicroMarketCheckoutFinalizeRequest(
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
    @SerializedName("microMarketSerialNumber")
    val microMarketSerialNumber: String?,
    @SerializedName("microMarketOrderNumber")
    val microMarketOrderNumber: String?
) : BaseRequest(applicationVersionNumber, applicationKey, applicationCrc, language, deviceId, phoneBrand, clientTimestamp)
