package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * What the server knows of the vending machines whose BLE addresses were asked: serial number,
 * name, office, machine type and logo.
 */
data class VMInfoResponse(
    @SerializedName("vmInfo")
    val vmInfo: List<VmInfo> = emptyList()
) {
    data class VmInfo(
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
}
