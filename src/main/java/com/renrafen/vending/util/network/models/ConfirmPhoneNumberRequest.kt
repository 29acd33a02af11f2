/*
 * Request body confirming phoneNumber for userId with pinCode; the Context is passed to
 * BaseRequestContext for the common fields.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class ConfirmPhoneNumberRequest(
    context: Context,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("pinCode")
    val pinCode: String?
) : BaseRequestContext(context)
