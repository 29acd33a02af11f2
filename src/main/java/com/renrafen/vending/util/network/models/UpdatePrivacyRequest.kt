/*
 * Body that sends a user's privacy and terms choices as a UserPrivacyAndTermsModel, which Gson
 * writes as a nested object.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel

class UpdatePrivacyRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("userPrivacy")
    val userPrivacy: UserPrivacyAndTermsModel?
) : BaseRequestContext(context)
