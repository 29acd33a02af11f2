package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * OAuth2 answer to a login: the tokens, the user's profile and the settings the app stores at
 * login (log level, service priorities, QR code connection, blacklisted machines). additionalResult
 * and sequence drive the integrity check that may precede the login.
 */
data class LoginWithOAuth2Response(
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null,
    @SerializedName("expires_in")
    var expiresIn: Long? = null,
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("userProfile")
    var userProfile: UserProfileExtended = UserProfileExtended(),
    @SerializedName("qrCodeEnabled")
    var qrCodeEnabled: Boolean = false,
    @SerializedName("servicesPriority")
    var servicesPriority: ArrayList<ServicePriority>? = null,
    @SerializedName("accountDeletionThreshold")
    var accountDeletionThreshold: Int? = null,
    @SerializedName("blacklistVMScan")
    var blacklistVMScan: Array<String>? = null,
    @SerializedName("profileCompleteAction")
    var profileCompleteAction: String? = null,
    @SerializedName("logLevel")
    var logLevel: String? = null,
    @SerializedName("inMemoryLogEnabled")
    var inMemoryLogEnabled: Boolean? = null,
    @SerializedName("exeWritingAckOnBleDisc")
    var exeWritingAckOnBleDisc: Boolean? = null,
    @SerializedName("additionalResult")
    var additionalResult: String? = null,
    @SerializedName("additionalData")
    var additionalData: String? = null,
    @SerializedName("sequence")
    var sequence: Int? = null
)
