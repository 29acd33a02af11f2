/*
 * Read-only notification record with getters only, filled by reflection-based deserialization from
 * keys that match the field names. One class serves every kind of notification, so for any one of
 * them most fields can be absent. Those fields are boxed and read as null, while giftNumber and
 * autoAccepted are primitives that fall back to 0 and false.
 */
package com.renrafen.vending.model.dto;

import java.util.List;

/**
 * A notification of the user as the server lists it (credit, gift, reward, club event...).
 */
public class NotificationElement {

    private String id;

    private String description;

    /**
     * Boxed Long, null when absent, so unboxing it to a long for sorting or formatting throws
     * NullPointerException unless it is checked first.
     */
    private Long regTime;

    private String status;

    /**
     * The kind of notification as a plain String; nothing here restricts its values, so readers
     * compare it as text.
     */
    private String type;

    private String image;

    /**
     * Boxed Double, null for notifications without credit. As a floating-point value, sums such as
     * 0.1 plus 0.2 are not exact.
     */
    private Double creditAmount;

    private Integer transactionId;

    private String from;

    private String brand;

    /**
     * Primitive int, so a notification without a gift number reads as 0.
     */
    private int giftNumber;

    private Long rewardTimestamp;

    private String paymentMethodType;

    private String popupUrl;

    private String bleAddress;

    private Long sessionToken;

    /**
     * The clubs of a club notification; null, not empty, when the key is missing.
     */
    private List<Club> clubList;

    private String title;

    private String label;

    private String vmDescription;

    private Integer welfareProfileId;

    private Double subscriptionAmount;

    private boolean autoAccepted;

    private Integer subscriptionFreeNumber;

    private Integer subscriptionPeriod;

    private String otp;

    private String mergeProfileRequestTarget;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Long getRegTime() {
        return regTime;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public Double getCreditAmount() {
        return creditAmount;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public String getFrom() {
        return from;
    }

    public String getBrand() {
        return brand;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public Long getRewardTimestamp() {
        return rewardTimestamp;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public Long getSessionToken() {
        return sessionToken;
    }

    public List<Club> getClubList() {
        return clubList;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getVmDescription() {
        return vmDescription;
    }

    public Integer getWelfareProfileId() {
        return welfareProfileId;
    }

    public Double getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public boolean getAutoAccepted() {
        return autoAccepted;
    }

    public Integer getSubscriptionFreeNumber() {
        return subscriptionFreeNumber;
    }

    public Integer getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getOtp() {
        return otp;
    }

    public String getMergeProfileRequestTarget() {
        return mergeProfileRequestTarget;
    }
}
