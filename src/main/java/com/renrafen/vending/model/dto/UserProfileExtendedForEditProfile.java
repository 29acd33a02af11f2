package com.renrafen.vending.model.dto;

/**
 * The profile the edit screens fill in and send back after editing or after a Facebook sync.
 */
public class UserProfileExtendedForEditProfile extends UserProfileExtended {
}
