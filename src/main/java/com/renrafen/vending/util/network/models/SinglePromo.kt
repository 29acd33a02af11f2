/*
 * Holds one promotion as Gson decodes it, each property bound to the JSON key named in its
 * annotation, and Serializable so the whole object can be passed between components.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Extra data and reward amount are nullable, so promotions without them still map, while
 * promoExpireTime stays raw text here.
 */
data class SinglePromo (
    @SerializedName("promoId")
    val promoId: Int,
    @SerializedName("promoType")
    val promoType: String,
    @SerializedName("promoExpireTime")
    val promoExpireTime: String,
    @SerializedName("promoIcon")
    val promoIcon: String,
    @SerializedName("promoTitle")
    val promoTitle: String,
    @SerializedName("promoDescription")
    val promoDescription: String,
    @SerializedName("promoExtraData")
    val promoExtraData: PromoExtraData?,
    @SerializedName("promoRewardAmount")
    val promoRewardAmount: String?
) : Serializable
