/*
 * Request model that Gson serializes as phone number, country ISO code, an HMS flag sent as text
 * and an optional reCAPTCHA token; the context only goes to BaseRequestContext's constructor.
 */
package com.renrafen.vending.util.network.models

import android.content.Context

import com.google.gson.annotations.SerializedName

class SendNewPinRequest(
    context: Context,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("countryIsoCode")
    val countryIsoCode: String,
    @SerializedName("hasHMS")
    val hasHMS: String,
    @SerializedName("recaptchaResponseToken")
    val recaptchaResponseToken: String?
): BaseRequestContext(context)
