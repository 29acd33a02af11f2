/*
 * Body with a user's pushEnabled flag and a pushEnabledDetails string; the Context goes to
 * BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class UpdateNotificationRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("pushEnabled")
    val pushEnabled: Boolean?,
    @SerializedName("pushEnabledDetails")
    val pushEnabledDetails: String?
) : BaseRequestContext(context)
