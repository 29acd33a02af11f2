package com.renrafen.vending.model.dto;

/**
 * A promo of the user's profile, as the backend sends it in the profile's promo list.
 */
public class UserPromo {
}
