/*
 * Body naming the registration step to skip for a user; the Context goes to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class SkipRegistrationStepRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("registrationStepToSkip")
    val registrationStepToSkip: String?
) : BaseRequestContext(context)
