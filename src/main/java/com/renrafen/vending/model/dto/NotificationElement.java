package com.renrafen.vending.model.dto;

import java.util.List;

/**
 * A notification of the user as the server lists it (credit, gift, reward, club event...).
 */
public class NotificationElement {

    private String id;

    private String description;

    private Long regTime;

    private String status;

    private String type;

    private String image;

    private Double creditAmount;

    private Integer transactionId;

    private String from;

    private String brand;

    private Integer giftNumber;

    private Long rewardTimestamp;

    private String paymentMethodType;

    private String popupUrl;

    private String bleAddress;

    private Long sessionToken;

    private List<Club> clubList;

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

    public Integer getGiftNumber() {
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
}
