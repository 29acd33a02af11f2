package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * What the server knows of the vending machines whose BLE addresses were asked: serial number,
 * name, office, machine type and logo.
 */
data class VMInfoResponse(
    @SerializedName("vmInfo")
    val vmInfo: List<VmInfoItem> = emptyList()
)
