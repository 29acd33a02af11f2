/*
 * Carries a one-click payment request. The Context goes to BaseRequestContext, and userId,
 * walletBrand, alias, clientId and an Int amount are sent under their SerializedName keys.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class WordlinePaymentOneClickRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("clientId")
    val clientId: String?,
    @SerializedName("amount")
    val amount: Int?
) : BaseRequestContext(context)
