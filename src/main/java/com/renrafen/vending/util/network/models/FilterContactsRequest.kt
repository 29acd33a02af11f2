/*
 * Request body sending a list of ContactInfo with a type string for userId; Gson serializes the
 * list as a JSON array, and the seven leading arguments fill BaseRequest.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.ContactInfo

class FilterContactsRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("contactList")
    val contactList: List<ContactInfo>?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
