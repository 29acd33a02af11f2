/*
 * Gson model of the contact filter answer. contacts starts as an empty list, so a missing key
 * yields no contacts.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class FilterContactsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("contacts")
    val contacts: List<ContactsInfoResponse> = emptyList()
)
