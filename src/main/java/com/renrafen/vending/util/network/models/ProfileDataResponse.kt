package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Every text field may be null. If the two Boolean flags are absent from the JSON they decode as
 * false. userProfileImgConsent is a nullable Long, so an absent value stays null rather than
 * becoming zero.
 */
data class ProfileDataResponse(
    @SerializedName("userFirstName") val userFirstName: String?,
    @SerializedName("userSurname") val userSurname: String?,
    @SerializedName("userProfileImgUrl") val userProfileImgUrl: String?,
    @SerializedName("userCountryIsoCode") val userCountryIsoCode: String?,
    @SerializedName("userPhoneNumber") val userPhoneNumber: String?,
    @SerializedName("userEmail") val userEmail: String?,
    @SerializedName("userDateOfBirth") val userDateOfBirth: String?,
    @SerializedName("userCity") val userCity: String?,
    @SerializedName("userSex") val userSex: String?,
    @SerializedName("userHasFbAccount") val userHasFbAccount: Boolean,
    @SerializedName("userHasAppleAccount") val userHasAppleAccount: Boolean,
    @SerializedName("userProfileImgConsent") val userProfileImgConsent: Long?,

)
