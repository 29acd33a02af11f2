/*
 * Holds one user's profile as a plain data object: identity and personal details, account flags
 * and sync markers, notification counters, settings, and lists of promos, wallets and surveys.
 * Each value is reached through a getter and setter that does no checking. Most fields are boxed
 * types, so null means a value that was never set. Equality and hashing use only eight personal
 * fields (city, country, date of birth, email, first name, sex, surname, user id), so two profiles
 * with different wallets or settings still compare equal. clone gives a copy that shares its lists
 * and nested objects with the source.
 */
package com.renrafen.vending.model.dto;

import java.util.List;

/**
 * Implements Cloneable so that the Object.clone call inside clone copies the fields instead of
 * throwing CloneNotSupportedException.
 */
public class UserProfile implements Cloneable {

    /**
     * Boxed so that an absent id stays null; it is one of the eight fields that equals and
     * hashCode compare.
     */
    private Integer userId;
    private String firstName;
    private String surname;
    private String email;
    /**
     * Kept as text; nothing in this class parses it or checks its format.
     */
    private String dateOfBirth;
    private String sex;
    private String city;
    private String profileImgLink;
    private String country;
    /**
     * Read through isHasFbAccount, which returns the Boolean as is, so callers can get null as
     * well as true or false.
     */
    private Boolean hasFbAccount;
    private String lastDateFBSync;
    /**
     * These two values are kept as strings, and this class does no conversion, so any numeric or
     * flag meaning is applied by the code that reads them.
     */
    private String vendOffline;
    private String offlineTimeout;
    private String fbId;
    private Integer newNotificationsNumber;
    private Integer newCreditNotificationsNumber;
    /**
     * Reached through getGiftSettings and setGiftSettings, whose names differ from the field's
     * name.
     */
    private String giftSetting;
    private String socialPointsSetting;
    private Long accountDeletionTime;
    /**
     * Lists are stored by reference: setters keep the caller's list and getters hand back that
     * same list, so changes made through either side are seen by both.
     */
    private List<UserPromo> promo;
    private Long lastCreditUpdate;
    private List<UserWallet> wallets;
    private List<UserSurvey> surveyList;
    /**
     * Read and written through getNewUser and setNewUser.
     */
    private Boolean isNewUser;
    private Boolean enableAnticheat;
    private Integer ratingThreshold;
    private UserPrivacyAndTermsModel userPrivacy;
    private Boolean forceLogout;
    private Boolean forceSendLocalDb;
    private Long profileImgConsent;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the stored list reference itself, which can be null.
     */
    public List<UserSurvey> getSurveyList() { return surveyList;}

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfileImgLink() {
        return profileImgLink;
    }

    public void setProfileImgLink(String profileImgLink) {
        this.profileImgLink = profileImgLink;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Boolean isHasFbAccount() {
        return hasFbAccount;
    }

    public void setHasFbAccount(Boolean hasFbAccount) {
        this.hasFbAccount = hasFbAccount;
    }

    public String getLastDateFBSync() {
        return lastDateFBSync;
    }

    public void setLastDateFBSync(String lastDateFBSync) {
        this.lastDateFBSync = lastDateFBSync;
    }

    public String getVendOffline() {
        return vendOffline;
    }

    public void setVendOffline(String vendOffline) {
        this.vendOffline = vendOffline;
    }

    public String getOfflineTimeout() {
        return offlineTimeout;
    }

    public void setOfflineTimeout(String offlineTimeout) {
        this.offlineTimeout = offlineTimeout;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public Integer getNewNotificationsNumber() {
        return newNotificationsNumber;
    }

    public void setNewNotificationsNumber(Integer newNotificationsNumber) {
        this.newNotificationsNumber = newNotificationsNumber;
    }

    public Integer getNewCreditNotificationsNumber() {
        return newCreditNotificationsNumber;
    }

    public void setNewCreditNotificationsNumber(Integer newCreditNotificationsNumber) {
        this.newCreditNotificationsNumber = newCreditNotificationsNumber;
    }

    public String getGiftSettings() {
        return giftSetting;
    }

    public void setGiftSettings(String giftSetting) {
        this.giftSetting = giftSetting;
    }

    public String getSocialPointsSetting() {
        return socialPointsSetting;
    }

    public void setSocialPointsSetting(String socialPointsSetting) {
        this.socialPointsSetting = socialPointsSetting;
    }
    public Long getAccountDeletionTime() {
        return accountDeletionTime;
    }

    public void setAccountDeletionTime(Long deletionTime) { this.accountDeletionTime = deletionTime; }

    public Long getLastCreditUpdate() {
        return lastCreditUpdate;
    }

    public void setLastCreditUpdate(Long lastCreditUpdate) { this.lastCreditUpdate = lastCreditUpdate; }

    public List<UserWallet> getWallets() {
        return wallets;
    }

    public void setWallets(List<UserWallet> wallets) {
        this.wallets = wallets;
    }

    public Boolean getNewUser() {
        return isNewUser;
    }

    public void setNewUser(Boolean newUser) {
        isNewUser = newUser;
    }

    public List<UserPromo> getPromo() {
        return promo;
    }

    public void setPromo(List<UserPromo> promo) {
        this.promo = promo;
    }

    /**
     * Returns the boxed field, so an unset value comes back as null rather than false.
     */
    public Boolean isEnableAnticheat(){
        return enableAnticheat;
    }

    public void setEnableAnticheat(Boolean enableAnticheat){
        this.enableAnticheat = enableAnticheat;
    }

    public Integer getRatingThreshold(){
        return ratingThreshold;
    }

    public void setRatingThreshold(Integer ratingThreshold){
        this.ratingThreshold = ratingThreshold;
    }

    /**
     * Returns the nested model by reference, so changes made to it also change this profile.
     */
    public UserPrivacyAndTermsModel getUserPrivacy() {
        return userPrivacy;
    }

    public void setUserPrivacy(UserPrivacyAndTermsModel userPrivacy) {
        this.userPrivacy = userPrivacy;
    }
    public Boolean getForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(Boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public Boolean getForceSendLocalDb() {
        return forceSendLocalDb;
    }

    public void setForceSendLocalDb(Boolean forceSendLocalDb) {
        this.forceSendLocalDb = forceSendLocalDb;
    }

    public Long getProfileImgConsent() {
        return profileImgConsent;
    }

    public void setProfileImgConsent(Long profileImgConsent) {
        this.profileImgConsent = profileImgConsent;
    }



    /**
     * Folds the same eight fields that equals compares, in a fixed order. Each step multiplies the
     * running result by 31 and adds the field's hash, or 0 for null. Int arithmetic wraps, so when
     * all eight fields are null the result is 31^8 wrapped to -1807454463.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Field order matters here: each earlier field's hash is multiplied by 31 once for every
        // later field, so swapping the city and country values usually changes the hash.
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((country == null) ? 0 : country.hashCode());
        result = prime * result + ((dateOfBirth == null) ? 0 : dateOfBirth.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + ((sex == null) ? 0 : sex.hashCode());
        result = prime * result + ((surname == null) ? 0 : surname.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }

    /**
     * Ignores wallets, promos, settings, counters and flags, which keeps it consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using instanceof rather than comparing classes lets a subclass instance compare equal to
        // a UserProfile that has the same eight fields.
        if (!(obj instanceof UserProfile))
            return false;
        UserProfile other = (UserProfile) obj;
        // Each block below follows one pattern: a null field matches only a null field; otherwise
        // String or Integer equals decides, and the first mismatch returns false.
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (country == null) {
            if (other.country != null)
                return false;
        } else if (!country.equals(other.country))
            return false;
        if (dateOfBirth == null) {
            if (other.dateOfBirth != null)
                return false;
        } else if (!dateOfBirth.equals(other.dateOfBirth))
            return false;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        if (firstName == null) {
            if (other.firstName != null)
                return false;
        } else if (!firstName.equals(other.firstName))
            return false;
        if (sex == null) {
            if (other.sex != null)
                return false;
        } else if (!sex.equals(other.sex))
            return false;
        if (surname == null) {
            if (other.surname != null)
                return false;
        } else if (!surname.equals(other.surname))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        // Reached only when all eight fields matched.
        return true;
    }

    /**
     * Shallow clone; lists and nested objects are shared with the original. Returns null if cloning fails.
     */
    @Override
    public Object clone() {
        try {
            // The result has the runtime class of this object but is typed as Object, so callers
            // must cast it back to UserProfile.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

}
