/*
 * Body that syncs a wallet with the backend. It carries transactionAmount and smartphoneCredit as
 * BigDecimal, the ackReceived and retry flags, and a status, date and note. It also carries the
 * identifiers of one operation: sessionToken as a String, transactionVmTimestamp as a Long and
 * transactionClientId.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * All thirteen own fields are nullable, so callers may leave any of them unset; the seven leading
 * parameters only go to BaseRequest.
 */
class SyncWalletRequest(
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
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("transactionAmount")
    val transactionAmount: BigDecimal?,
    @SerializedName("smartphoneCredit")
    val smartphoneCredit: BigDecimal?,
    @SerializedName("ackReceived")
    val ackReceived: Boolean?,
    @SerializedName("retry")
    val retry: Boolean?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("note")
    val note: String?,
    @SerializedName("sessionToken")
    val sessionToken: String?,
    @SerializedName("transactionVmTimestamp")
    val transactionVmTimestamp: Long?,
    @SerializedName("transactionClientId")
    val transactionClientId: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
