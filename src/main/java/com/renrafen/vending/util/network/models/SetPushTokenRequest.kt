/*
 * Body sending a push token, the user id and a channel string; the Context goes to
 * BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class SetPushTokenRequest(
    context: Context,
    @SerializedName("pushToken")
    val pushToken: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("channel")
    val channel: String?
) : BaseRequestContext(context)
