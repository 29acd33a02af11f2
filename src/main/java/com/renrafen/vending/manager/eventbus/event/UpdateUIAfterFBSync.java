/*
 * Holds the profile object by reference in a public field; the constructor stores it without
 * copying or checks.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.UserProfileExtendedForEditProfile;

/**
 * Carries the profile read from Facebook.
 */
public class UpdateUIAfterFBSync {

    public UserProfileExtendedForEditProfile userProfile;

    public UpdateUIAfterFBSync(UserProfileExtendedForEditProfile userProfile) {
        this.userProfile = userProfile;
    }
}
