package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The loyalty catalog of the current wallet with the user's points; passed whole to
 * LoyaltyFirstAccessActivity as a Serializable extra.
 */
data class LoyaltyCatalogResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("loyaltyCatalogItemList")
    val loyaltyCatalogItemList: List<LoyaltyCatalogItem>? = null,
    @SerializedName("loyaltySessionEndTime")
    val loyaltySessionEndTime: Long? = null,
    @SerializedName("loyaltyUserPoints")
    val loyaltyUserPoints: String? = null,
    @SerializedName("loyaltyUserFirstPurchase")
    val isLoyaltyUserFirstPurchase: Boolean = false,
    @SerializedName("loyaltyUserFirstAccess")
    val isLoyaltyUserFirstAccess: Boolean = false
) : Serializable
