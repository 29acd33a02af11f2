/*
 * Request body removing the one-click method identified by token for userId and walletBrand; the
 * Context goes to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class DeleteCloudpaymentsOneClickRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("token")
    val token: String?
) : BaseRequestContext(context)
