/*
 * Body that sets a phone number with its country ISO code, the user's privacy choices as a nested
 * UserPrivacyAndTermsModel, a hasHMS value held as a String and a reCAPTCHA response token. The
 * Context goes to BaseRequestContext.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel

class SetPhoneNumberRequest(
    context: Context,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("countryIsoCode")
    val countryIsoCode: String?,
    @SerializedName("userPrivacy")
    val userPrivacy: UserPrivacyAndTermsModel?,
    @SerializedName("hasHMS")
    val hasHMS: String?,
    @SerializedName("recaptchaResponseToken")
    val recaptchaResponseToken: String?
) : BaseRequestContext(context)
