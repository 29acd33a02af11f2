package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The fridge product a promo is about: where it is (office), its code and class, its price and
 * discounted price and when the discount expires. Serializable as FridgeActivity passes it in its
 * intent.
 */
data class PromoExtraData(
    @SerializedName("officeCod")
    val officeCod: String? = null,
    @SerializedName("fridgeProdDiscountedPrice")
    val fridgeProdDiscountedPrice: Double? = null,
    @SerializedName("productCode")
    val productCode: String? = null,
    @SerializedName("fridgeProdExpireTime")
    val fridgeProdExpireTime: Long? = null,
    @SerializedName("prodPrice")
    val prodPrice: Double? = null,
    @SerializedName("productClass")
    val productClass: String? = null
) : Serializable
