/*
 * Carries nullable xPay keys, order and contract numbers and the xPayEnabledMop string, read from
 * JSON by Gson and passed between Android components as a Parcelable.
 */
package com.renrafen.vending.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Each SerializedName repeats its property name, so renaming a property keeps its JSON key
 * unchanged.
 */
@Parcelize
data class XpayParameters(
    @SerializedName("xPayApiKey")
    val xPayApiKey: String?,
    @SerializedName("xPaySecretKey")
    val xPaySecretKey: String?,
    @SerializedName("xPayOrderNumber")
    val xPayOrderNumber: String?,
    @SerializedName("xPayContractNumber")
    val xPayContractNumber: String?,
    @SerializedName("xPayEnabledMop")
    val xPayEnabledMop: String?
) : Parcelable
