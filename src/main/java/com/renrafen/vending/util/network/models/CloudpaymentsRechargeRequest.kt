/*
 * Request body with only userId and walletBrand; the Context supplies the common part through
 * BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class CloudpaymentsRechargeRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?
) : BaseRequestContext(context)
