/*
 * Request body confirming emailToConfirm with its verification code; confirm is a nullable
 * Boolean, and the Context goes to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class ConfirmEmailRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("emailToConfirm")
    val emailToConfirm: String?,
    @SerializedName("confirm")
    val confirm: Boolean?,
    @SerializedName("emailVerificationCode")
    val emailVerificationCode: String?
) : BaseRequestContext(context)
