/*
 * Response listing promos: a result string, a message and a nullable list of SinglePromo entries.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class PromoListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("promo")
    val promo: List<SinglePromo>? = null
)
