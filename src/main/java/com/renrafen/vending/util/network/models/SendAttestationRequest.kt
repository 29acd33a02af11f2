/*
 * Body carrying a jwsResult string and a user id; the constructor hands only the Context on to
 * BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class SendAttestationRequest(
    context: Context,
    @SerializedName("jwsResult")
    val jwsResult: String?,
    @SerializedName("userId")
    val userId: String?
) : BaseRequestContext(context)
