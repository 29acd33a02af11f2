package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * One vending machine of a VMInfoResponse.
 */
data class VmInfoItem(
    @SerializedName("bleAddress")
    val bleAddress: String = "",
    @SerializedName("vmSerialNumber")
    val vmSerialNumber: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("vmOfficeCod")
    val vmOfficeCod: String? = null,
    @SerializedName("vmTypeCod")
    val vmTypeCod: Int = 0,
    @SerializedName("logoUrl")
    val logoUrl: String? = null
)
