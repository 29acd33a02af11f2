/*
 * Request body binding an NFC card to a user: the Context goes to BaseRequestContext for the
 * common part, and cardAtqa, cardSak, cardUid and cardDisplayCode default to null, so callers pass
 * only what they read.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class BindNfcCardRequest(
    context: Context,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("cardAtqa")
    val cardAtqa: Long? = null,
    @SerializedName("cardSak")
    val cardSak: Long? = null,
    @SerializedName("cardUid")
    val cardUid: String? = null,
    @SerializedName("cardDisplayCode")
    val cardDisplayCode: String? = null
) : BaseRequestContext(context)
