/*
 * Models one notification record read from JSON, with each property bound to its key by Gson's
 * SerializedName. Besides common fields such as title, status, type and timestamp, it carries
 * payload for credit, gifts, wallet lists, subscriptions and profile merging, so most fields are
 * declared nullable.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.WalletNotificationModel

/**
 * Five subscription and profile properties are var, so they can be overwritten after parsing. A
 * data class builds equals, hashCode and copy from every constructor property, so changing one of
 * these alters equality and hash, and an instance changed while held as a HashMap key or in a
 * HashSet can no longer be found. The fields id, regTime, creditAmount and giftNumber are non-null
 * primitives, whereas sessionToken is a nullable Long, and mergeProfileRequestTarget is the one
 * non-null String.
 */
data class NotificationDetailResponse(
                                 @SerializedName("brand")
                                 val brand: String?,
                                 @SerializedName("id")
                                 val id: Int,
                                 @SerializedName("description")
                                 val description: String?,
                                 @SerializedName("title")
                                 val title: String?,
                                 @SerializedName("label")
                                 val label: String?,
                                 @SerializedName("regTime")
                                 val regTime: Long,
                                 @SerializedName("status")
                                 val status: String?,
                                 @SerializedName("type")
                                 val type: String?,
                                 @SerializedName("image")
                                 val image: String?,
                                 @SerializedName("bleAddress")
                                 val bleAddress: String?,
                                 @SerializedName("sessionToken")
                                 val sessionToken: Long?,
                                 @SerializedName("creditAmount")
                                 val creditAmount: Double,
                                 @SerializedName("from")
                                 val from: String?,
                                 @SerializedName("giftNumber")
                                 val giftNumber: Int,
                                 @SerializedName("wallets")
                                 val wallets: List<WalletNotificationModel>?,
                                 @SerializedName("welfareProfileId")
                                 var welfareProfileId: Int?,
                                 @SerializedName("subscriptionAmount")
                                 var subscriptionAmount: Double?,
                                 @SerializedName("subscriptionFreeNumber")
                                 var subscriptionFreeNumber: Int?,
                                 @SerializedName("subscriptionPeriod")
                                 var subscriptionPeriod: Int?,
                                 @SerializedName("vmDescription")
                                 var vmDescription: String?,
                                 @SerializedName("mergeProfileRequestTarget")
                                 val mergeProfileRequestTarget: String
)
