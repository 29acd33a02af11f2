/*
 * Body for an email to confirm: the address, a confirm flag, a verification code and the user's
 * first name and surname, all nullable. The Context is passed on to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class SetEmailToConfirmRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("emailToConfirm")
    val emailToConfirm: String?,
    @SerializedName("confirm")
    val confirm: Boolean?,
    @SerializedName("emailVerificationCode")
    val emailVerificationCode: String?,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("surname")
    val surname: String?
) : BaseRequestContext(context)
