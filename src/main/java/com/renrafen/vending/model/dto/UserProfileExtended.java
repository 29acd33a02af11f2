package com.renrafen.vending.model.dto;

/**
 * The profile as the login and registration calls return it: the editable profile plus the
 * phone number, its country and the account's registration data.
 */
public class UserProfileExtended extends UserProfile {

    private String mobile;
    private String countryIsoCode;
    private String registrationStatus;
    private Long creationTime;
    private Boolean toInsertCustomPinCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * True when the server asks the user to choose a pin code of his own (e.g. after a Facebook
     * registration, which has none).
     */
    public boolean hasToInsertCustomPinCode() {
        return Boolean.TRUE.equals(toInsertCustomPinCode);
    }
}
