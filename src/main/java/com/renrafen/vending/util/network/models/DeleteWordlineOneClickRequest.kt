/*
 * Request body removing the one-click method with the given id for userId and walletBrand; the
 * Context goes to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class DeleteWordlineOneClickRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("id")
    val id: String?
) : BaseRequestContext(context)
