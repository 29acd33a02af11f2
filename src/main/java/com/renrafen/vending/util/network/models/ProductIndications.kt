package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/** An indication shown on a fridge product's detail (e.g. vegetarian): its title and icon. */
data class ProductIndications(
    @SerializedName("indicationTitle")
    val indicationTitle: String?,
    @SerializedName("indicationImgUrl")
    val indicationImgUrl: String?
)
