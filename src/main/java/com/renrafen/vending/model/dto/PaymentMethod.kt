package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A card saved for one-click payments, as listed by the bottom sheet: its icon, its name and its
 * masked identifier. Each payment gateway adds what it needs to charge the card again.
 */
open class PaymentMethod(
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("identifier")
    val identifier: String? = null
)
