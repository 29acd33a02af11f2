package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.type.ServicesType

/**
 * A service of the current wallet as get-services lists it: its type, whether the wallet offers it
 * and the address of its picture.
 */
data class Service(
    @SerializedName("type")
    val type: ServicesType? = null,
    @SerializedName("enabled")
    val isEnabled: Boolean = false,
    @SerializedName("imageUrl")
    val imageUrl: String? = null
)
