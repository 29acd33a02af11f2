/*
 * Body carrying a user id and a list of TransactionEntity records under the key transactions, each
 * written by Gson from that entity's own fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.TransactionEntity

class RecoveryTransactionRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    lang: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("transactions")
    val transactions: List<TransactionEntity>?
) : BaseRequest(appVersion, appKey, appCrc, lang, deviceId, brand, clientTimestamp)
