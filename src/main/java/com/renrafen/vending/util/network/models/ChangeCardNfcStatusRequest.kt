/*
 * Request body that sets newStatus on the card with the given Long cardId; the Context goes to
 * BaseRequestContext for the common part.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class ChangeCardNfcStatusRequest(
    context: Context,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("newStatus")
    val newStatus: String?,
    @SerializedName("cardId")
    val cardId: Long?
) : BaseRequestContext(context)
