/*
 * Gson fills this class from a JSON object, using SerializedName keys that each match their
 * property name. Most fields are nullable, so a key missing from the payload leaves that field
 * null. The remaining quantity and recurrence details are read into nested model types. Only
 * expired and welfareActionButtonEnabled are non-null Booleans.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.network.models.WelfareServiceDetailProfileRecurrenceDetails
import com.renrafen.vending.util.network.models.WelfareServiceDetailRemainingQuantity

data class WelfareServiceProfileDetailResponse(
    @SerializedName("welfareType")
    val welfareType: String?,
    @SerializedName("welfareExpireDate")
    val welfareExpireDate: Long?,
    @SerializedName("expired")
    val expired: Boolean,
    @SerializedName("welfareProfileName")
    val welfareProfileName: String,
    @SerializedName("welfareIconUrl")
    val welfareIconUrl: String,

    @SerializedName("welfareProfileDetail")
    val welfareProfileDetail: String?,
    @SerializedName("welfareMessage")
    val welfareMessage: String?,
    @SerializedName("welfareProfileRemainingQuantity")
    val welfareProfileRemainingQuantity: WelfareServiceDetailRemainingQuantity?,
    @SerializedName("welfareProfileRecurrenceDetails")
    val welfareProfileRecurrenceDetails: WelfareServiceDetailProfileRecurrenceDetails?,
    @SerializedName("welfareActionButtonEnabled")
    val welfareActionButtonEnabled: Boolean
)
