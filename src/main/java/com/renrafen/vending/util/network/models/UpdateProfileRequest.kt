/*
 * Wraps a ProfileToUpdate under the key userProfile, so the whole profile goes out as one nested
 * object next to what BaseRequestContext holds. ProfileToUpdate takes only optional constructor
 * values and copies each into a mutable property. A caller can therefore build it from just the
 * fields it has and change or null out any of them before sending.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.UserPromo
import com.renrafen.vending.model.dto.UserWallet

/**
 * Sends the profile to update; FormatUtil.validateProfileToUpdate clears the fields the server
 * must not receive before the request is built.
 */
class UpdateProfileRequest(
    context: Context,
    @SerializedName("userProfile")
    val userProfile: ProfileToUpdate
) : BaseRequestContext(context) {

    /**
     * The constructor takes the names of the registration data (lastName, hasFacebookAccount);
     * the properties keep the names of UserProfile.
     */
    class ProfileToUpdate(
        id: Int? = null,
        accountDeletionTime: Long? = null,
        email: String? = null,
        fbId: String? = null,
        forceLogout: Boolean? = null,
        hasFacebookAccount: Boolean? = null,
        newUser: Boolean? = null,
        firstName: String? = null,
        lastName: String? = null,
        lastDateFBSync: String? = null,
        newNotificationsNumber: Int? = null,
        profileImgLink: String? = null,
        wallets: List<UserWallet>? = null,
        dateOfBirth: String? = null,
        sex: String? = null,
        city: String? = null,
        country: String? = null,
        giftSetting: String? = null,
        socialPointsSetting: String? = null,
        vendOffline: String? = null,
        offlineTimeout: String? = null
    ) {
        /**
         * The numeric id goes out under the key userId, not id.
         */
        @SerializedName("userId")
        var id: Int? = id
        @SerializedName("accountDeletionTime")
        var accountDeletionTime: Long? = accountDeletionTime
        @SerializedName("email")
        var email: String? = email
        @SerializedName("fbId")
        var fbId: String? = fbId
        @SerializedName("forceLogout")
        var forceLogout: Boolean? = forceLogout
        @SerializedName("hasFbAccount")
        var hasFbAccount: Boolean? = hasFacebookAccount
        /**
         * Because the property name starts with is, Kotlin callers use isNewUser while the
         * constructor takes newUser; Gson keeps the key isNewUser.
         */
        @SerializedName("isNewUser")
        var isNewUser: Boolean? = newUser
        @SerializedName("firstName")
        var firstName: String? = firstName
        @SerializedName("surname")
        var surname: String? = lastName
        @SerializedName("lastDateFBSync")
        var lastDateFBSync: String? = lastDateFBSync
        @SerializedName("newNotificationsNumber")
        var newNotificationsNumber: Int? = newNotificationsNumber
        @SerializedName("profileImgLink")
        var profileImgLink: String? = profileImgLink
        /**
         * Holds the list passed in, not a copy, so later changes to that list show up in the
         * request.
         */
        @SerializedName("wallets")
        var wallets: List<UserWallet>? = wallets
        @SerializedName("dateOfBirth")
        var dateOfBirth: String? = dateOfBirth
        @SerializedName("sex")
        var sex: String? = sex
        @SerializedName("city")
        var city: String? = city
        @SerializedName("country")
        var country: String? = country
        @SerializedName("giftSetting")
        var giftSetting: String? = giftSetting
        @SerializedName("socialPointsSetting")
        var socialPointsSetting: String? = socialPointsSetting
        @SerializedName("offlineTimeout")
        var offlineTimeout: String? = offlineTimeout
        @SerializedName("vendOffline")
        var vendOffline: String? = vendOffline
        /**
         * This property and the four after it have no constructor parameter. They start null on
         * every instance and get a value only by assignment after construction.
         */
        @SerializedName("promo")
        var promo: List<UserPromo>? = null
        @SerializedName("lastCreditUpdate")
        var lastCreditUpdate: Long? = null
        @SerializedName("enableAnticheat")
        var enableAnticheat: Boolean? = null
        @SerializedName("ratingThreshold")
        var ratingThreshold: Int? = null
        /**
         * A consent time as a Long, sent under profileImgConsentTime, whereas ProfileDataResponse
         * reads its consent value from userProfileImgConsent.
         */
        @SerializedName("profileImgConsentTime")
        var profileImgConsentTime: Long? = null
    }
}
