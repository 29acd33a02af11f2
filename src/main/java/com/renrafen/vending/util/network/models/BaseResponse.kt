package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The plain answer of the backend: an outcome, its message and error code and, on some calls, an
 * encoded value (read by CertificateTransparencyActivatorUtils), an additional result for the
 * integrity check or the interval the error dialogs wait (app version check).
 */
open class BaseResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("additionalResult")
    val additionalResult: String? = null,
    @SerializedName("genericErrorTimeInterval")
    val genericErrorTimeInterval: String? = null
)
