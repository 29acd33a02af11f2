/*
 * Holds a user's registration data as Gson parses it. The private fields are filled by reflection
 * from the keys their SerializedName gives, and the class has only getters, so the app reads these
 * values but never sets them.
 */
package com.renrafen.vending.util.network.models;

import com.google.gson.annotations.SerializedName;

/**
 * Registration data of a user: his name, his e-mail and whether it is confirmed, the step the
 * registration stands at, and the additional data of the integrity check.
 */
public class UserRegistrationInfoResponse {

    @SerializedName("additionalData")
    private String additionalData;

    @SerializedName("email")
    private String email;

    /**
     * This is a Boolean object, not a boolean, so it is null when the key is missing, and unboxing
     * it without a null check throws.
     */
    @SerializedName("emailConfirmed")
    private Boolean emailConfirmed;

    @SerializedName("registrationStatus")
    private String registrationStatus;

    @SerializedName("userFirstName")
    private String userFirstName;

    @SerializedName("userSurname")
    private String userSurname;

    public String getAdditionalData() {
        return additionalData;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserSurname() {
        return userSurname;
    }
}
