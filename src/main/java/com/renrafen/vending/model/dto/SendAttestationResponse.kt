package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Server verdict on a device attestation: whether it passed, and the basic integrity and CTS
 * profile checks. A missing flag reads as false, so the user is logged out.
 */
data class SendAttestationResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val isStatus: Boolean = false,
    @SerializedName("basicIntegrity")
    val isBasicIntegrity: Boolean = false,
    @SerializedName("ctsProfileMatch")
    val isCtsProfileMatch: Boolean = false
)
