/*
 * Read-only holder for the server's answer to an XPay payment init. Gson fills it through the
 * @SerializedName keys, and only getters expose it, so callers cannot change it after parsing.
 * Each getter returns the parsed value as it is.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an XPay payment init: the order number and, for one-click payments, the contract and
 * keys the XPay client needs.
 */
public class XPayInitResponse {

    @SerializedName("result")
    private String result;

    @SerializedName("message")
    private String message;

    @SerializedName("orderNumber")
    private String orderNumber;

    @SerializedName("contractNumber")
    private String contractNumber;

    @SerializedName("apiKey")
    private String apiKey;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("url")
    private String url;

    /**
     * overrideUrl and xPayWorksWithNotification are primitives, so a key missing from the answer
     * reads as false, while the String fields stay null.
     */
    @SerializedName("overrideUrl")
    private boolean overrideUrl;

    @SerializedName("enabledMop")
    private String enabledMop;

    @SerializedName("xPayWorksWithNotification")
    private boolean xPayWorksWithNotification;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getUrl() {
        return url;
    }

    public boolean getOverrideUrl() {
        return overrideUrl;
    }

    public String getEnabledMop() {
        return enabledMop;
    }

    /**
     * The accessor name keeps the field's lowercase x after "is", so callers must use
     * isxPayWorksWithNotification.
     */
    public boolean isxPayWorksWithNotification() {
        return xPayWorksWithNotification;
    }
}
