/*
 * Gson maps each field from the key named in its SerializedName, so the snake_case OAuth2 keys
 * land in camelCase fields. The class has no setters, and only userProfile starts with a value.
 * qrCodeEnabled is primitive and falls back to false when its key is missing, while every boxed
 * field, array and list stays null, so readers must check those before use.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * OAuth2 answer to a login: the tokens, the user's profile and the settings the app stores at
 * login (log level, service priorities, QR code connection, blacklisted machines). additionalResult
 * and sequence drive the integrity check that may precede the login.
 */
public class LoginWithOAuth2Response {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Token lifetime as OAuth2 gives it, a count of seconds; boxed, so a missing value is null.
     */
    @SerializedName("expires_in")
    private Long expiresIn;

    @SerializedName("result")
    private String result;

    /**
     * Starts as an empty profile, so when the JSON has no userProfile key the getter returns that
     * object rather than null; an explicit JSON null still replaces it.
     */
    @SerializedName("userProfile")
    private UserProfileExtended userProfile = new UserProfileExtended();

    @SerializedName("qrCodeEnabled")
    private boolean qrCodeEnabled;

    @SerializedName("servicesPriority")
    private ArrayList<ServicePriority> servicesPriority;

    @SerializedName("accountDeletionThreshold")
    private Integer accountDeletionThreshold;

    @SerializedName("blacklistVMScan")
    private String[] blacklistVMScan;

    @SerializedName("profileCompleteAction")
    private String profileCompleteAction;

    @SerializedName("logLevel")
    private String logLevel;

    /**
     * Boxed Boolean, so null, true and false are three distinct states, and unboxing the null one
     * throws NullPointerException.
     */
    @SerializedName("inMemoryLogEnabled")
    private Boolean inMemoryLogEnabled;

    @SerializedName("exeWritingAckOnBleDisc")
    private Boolean exeWritingAckOnBleDisc;

    /**
     * Together with additionalData and sequence, this drives the integrity check described in the
     * class comment; all three are null when the server sends no such check.
     */
    @SerializedName("additionalResult")
    private String additionalResult;

    @SerializedName("additionalData")
    private String additionalData;

    @SerializedName("sequence")
    private Integer sequence;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getResult() {
        return result;
    }

    public UserProfileExtended getUserProfile() {
        return userProfile;
    }

    public boolean getQrCodeEnabled() {
        return qrCodeEnabled;
    }

    public ArrayList<ServicePriority> getServicesPriority() {
        return servicesPriority;
    }

    public Integer getAccountDeletionThreshold() {
        return accountDeletionThreshold;
    }

    public String[] getBlacklistVMScan() {
        return blacklistVMScan;
    }

    public String getProfileCompleteAction() {
        return profileCompleteAction;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public Boolean getInMemoryLogEnabled() {
        return inMemoryLogEnabled;
    }

    public Boolean getExeWritingAckOnBleDisc() {
        return exeWritingAckOnBleDisc;
    }

    public String getAdditionalResult() {
        return additionalResult;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public Integer getSequence() {
        return sequence;
    }
}
