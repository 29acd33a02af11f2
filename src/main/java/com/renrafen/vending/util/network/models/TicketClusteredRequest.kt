/*
 * Body of a support ticket: type and subtype, notes, a credit amount and time, a force-send flag
 * and phone details such as brand, model, NFC status and OS version. It can also link a BLE
 * address, a session token, EventModel logs, an issue code, and product or fridge transaction ids
 * with their prices. The secondary constructor fills only the ticket type, phone details, BLE
 * address and session token, and leaves every other ticket field null.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.logger.logdatamodel.EventModel

/**
 * The primary constructor takes the BaseRequest values in the usual order but names the fifth os
 * and the seventh dateTime. The secondary one takes deviceId seventh, after brand and clientTs,
 * and moves it into the fifth slot when it calls this one. A caller switching between the two must
 * therefore reorder its arguments. In that call, ticketSubtype, ticketNotes, ticketCreditAmount,
 * ticketCreditDatetime and ticketForceSend are passed as null. ticketLogs, ticketIssueCode and the
 * three transaction lists keep their null defaults.
 */
class TicketClusteredRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    os: String,
    brand: String,
    dateTime: String,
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
    val ticketForceSend: Boolean?,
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
) : BaseRequest(appVersion, appKey, appCrc, language, os, brand, dateTime) {

    /**
     * A device ticket (e.g. FRIDGE) under the names of the phone it is sent from: the ticket type
     * goes in ticketStatus, the phone's brand, model, NFC state and Android version in the os
     * fields, the machine's BLE address in ticketBleAddress.
     */
    constructor(
        appVersion: String,
        appKey: String,
        appCrc: String,
        language: String,
        brand: String,
        clientTs: String,
        deviceId: String,
        userId: String?,
        userWalletId: String?,
        ticketType: String?,
        phoneBrand: String?,
        phoneModel: String?,
        hasNfc: String?,
        androidVersion: String?,
        bleMacAddress: String? = null,
        sessionToken: Long? = null
    ) : this(
        appVersion, appKey, appCrc, language, deviceId, brand, clientTs, userId, userWalletId,
        ticketType, null, null, null, null, null, phoneBrand, phoneModel, hasNfc, androidVersion,
        bleMacAddress, sessionToken
    )
}
