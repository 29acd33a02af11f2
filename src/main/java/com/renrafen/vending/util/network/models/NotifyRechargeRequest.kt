/*
 * Body of a recharge notification: the user and wallet brand, the amount moved, the phone's
 * credit, a retry flag, the notification id, a date and a BLE address, all nullable and written by
 * Gson under their @SerializedName keys.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * The first seven parameters are not stored here; they pass straight to BaseRequest in the same
 * order.
 */
class NotifyRechargeRequest(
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
    @SerializedName("transactionAmount")
    val transactionAmount: BigDecimal?,
    @SerializedName("smartphoneCredit")
    val smartphoneCredit: BigDecimal?,
    @SerializedName("retry")
    val retry: Boolean?,
    @SerializedName("notificationId")
    val notificationId: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("bleAddress")
    val bleAddress: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
