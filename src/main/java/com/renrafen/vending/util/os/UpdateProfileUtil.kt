/*
 * Turns the in-memory UserProfile into the body of a profile update. A single function copies each
 * field by name into UpdateProfileRequest.ProfileToUpdate with no check or conversion, so the
 * request sends exactly what the profile holds at the moment of the call.
 */
package com.renrafen.vending.util.os

import com.renrafen.vending.model.dto.UserProfile
import com.renrafen.vending.util.network.models.UpdateProfileRequest

/**
 * Builds the profile update request from the user's profile as edited on screen.
 */
object UpdateProfileUtil {

    /**
     * Copies the profile one field at a time into the update request; surname maps to lastName
     * and giftSettings to giftSetting.
     */
    fun generateProfileFromUser(userProfile: UserProfile): UpdateProfileRequest.ProfileToUpdate {
        // Here userId becomes id. Every argument is named, so a new ProfileToUpdate parameter
        // without a default breaks this call until it is set here, and a new UserProfile field is
        // sent only once it is mapped here.
        return UpdateProfileRequest.ProfileToUpdate(
            id = userProfile.userId,
            accountDeletionTime = userProfile.accountDeletionTime,
            email = userProfile.email,
            fbId = userProfile.fbId,
            forceLogout = userProfile.forceLogout,
            newUser = userProfile.newUser,
            firstName = userProfile.firstName,
            lastName = userProfile.surname,
            lastDateFBSync = userProfile.lastDateFBSync,
            newNotificationsNumber = userProfile.newNotificationsNumber,
            profileImgLink = userProfile.profileImgLink,
            wallets = userProfile.wallets,
            dateOfBirth = userProfile.dateOfBirth,
            sex = userProfile.sex,
            city = userProfile.city,
            country = userProfile.country,
            giftSetting = userProfile.giftSettings,
            socialPointsSetting = userProfile.socialPointsSetting,
            vendOffline = userProfile.vendOffline,
            offlineTimeout = userProfile.offlineTimeout
        )
    }
}
