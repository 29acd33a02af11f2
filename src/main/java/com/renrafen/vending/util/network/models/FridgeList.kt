package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * A fridge the user added as a delivery point: its serial number, name and the office it stands in.
 */
data class FridgeList(
    @SerializedName("fridgeSerialNumber")
    val fridgeSerialNumber: String,
    @SerializedName("fridgeTitle")
    val fridgeTitle: String,
    @SerializedName("fridgeSubtitle")
    val fridgeSubtitle: String?,
    @SerializedName("fridgeOfficeCod")
    val fridgeOfficeCod: String,
    @SerializedName("fridgeOfficeDes")
    val fridgeOfficeDes: String
)
