/*
 * Describes one purchase line as a description and an amount, bound by Gson to those keys.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The 0.0 default applies only to Kotlin constructor calls that omit amount.
 */
data class SinglePurchaseItem(
    @SerializedName("description")
    val description: String,
    @SerializedName("amount")
    val amount: Double = 0.0
) : Serializable
