package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.logger.logdatamodel.EventModel

class TicketClusteredRequest(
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
    @SerializedName("ticketStatus")
    val ticketStatus: String?,
    @SerializedName("ticketSubtype")
    val ticketSubtype: String?,
    @SerializedName("ticketNotes")
    val ticketNotes: String?,
    @SerializedName("ticketCreditAmount")
    val ticketCreditAmount: Double?,
    @SerializedName("ticketCreditDatetime")
    val ticketCreditDatetime: String?,
    @SerializedName("ticketForceSend")
    val forceOpen: Boolean?,
    @SerializedName("osBrand")
    val osBrand: String?,
    @SerializedName("osModel")
    val osModel: String?,
    @SerializedName("nfcStatus")
    val nfcStatus: String?,
    @SerializedName("osVersion")
    val osVersion: String?,
    @SerializedName("ticketBleAddress")
    val ticketBleAddress: String? = null,
    @SerializedName("sessionToken")
    val sessionToken: Long? = null,
    @SerializedName("ticketLogs")
    val ticketLogs: List<EventModel>? = null,
    @SerializedName("ticketIssueCode")
    val ticketIssueCode: String? = null,
    @SerializedName("ticketProductTransactionId")
    val ticketProductTransactionId: List<Long>? = null,
    @SerializedName("ticketFridgeTransactionId")
    val ticketFridgeTransactionId: List<String>? = null,
    @SerializedName("ticketFridgeTransactionProdPrice")
    val ticketFridgeTransactionProdPrice: List<Double>? = null
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
