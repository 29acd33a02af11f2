/*
 * Holds the user's profile as Gson decodes it from a response. The text fields cover names,
 * picture link, country code, phone, email, birth date, city and sex. Two flags mark linked
 * Facebook and Apple accounts, and one value holds the profile image consent. The class declares
 * no setters and no constructor, so Gson fills the private fields directly and callers only read
 * them.
 */
package com.renrafen.vending.util.network.models;

import com.google.gson.annotations.SerializedName;

/**
 * Every text field may be null. If the two boolean flags are absent from the JSON they decode as
 * false. userProfileImgConsent is a nullable Long, so an absent value stays null rather than
 * becoming zero.
 */
public class ProfileDataResponse {

    @SerializedName("userFirstName")
    private String userFirstName;

    @SerializedName("userSurname")
    private String userSurname;

    @SerializedName("userProfileImgUrl")
    private String userProfileImgUrl;

    @SerializedName("userCountryIsoCode")
    private String userCountryIsoCode;

    @SerializedName("userPhoneNumber")
    private String userPhoneNumber;

    @SerializedName("userEmail")
    private String userEmail;

    @SerializedName("userDateOfBirth")
    private String userDateOfBirth;

    @SerializedName("userCity")
    private String userCity;

    @SerializedName("userSex")
    private String userSex;

    @SerializedName("userHasFbAccount")
    private boolean userHasFbAccount;

    @SerializedName("userHasAppleAccount")
    private boolean userHasAppleAccount;

    @SerializedName("userProfileImgConsent")
    private Long userProfileImgConsent;

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public String getUserProfileImgUrl() {
        return userProfileImgUrl;
    }

    public String getUserCountryIsoCode() {
        return userCountryIsoCode;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserDateOfBirth() {
        return userDateOfBirth;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserSex() {
        return userSex;
    }

    /**
     * The getter is named with get rather than is, so Kotlin callers read it as the property
     * userHasFbAccount; getUserHasAppleAccount works the same way.
     */
    public boolean getUserHasFbAccount() {
        return userHasFbAccount;
    }

    public boolean getUserHasAppleAccount() {
        return userHasAppleAccount;
    }

    /**
     * Returns the boxed Long as decoded, and unboxing it into a long throws NullPointerException
     * when the key was absent.
     */
    public Long getUserProfileImgConsent() {
        return userProfileImgConsent;
    }
}
