package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * OAuth2 answer to a refresh_token grant: the new access token and its lifetime in seconds.
 */
data class RefreshOAuth2Response(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Long? = null
)
