/*
 * Server outcome listing WelfareServiceProfile entries; the list defaults to empty, so a missing
 * key reads as no profiles.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class WelfareServicesResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("welfareServiceProfileList")
    val welfareServiceProfileList: List<WelfareServiceProfile> = emptyList()
)
