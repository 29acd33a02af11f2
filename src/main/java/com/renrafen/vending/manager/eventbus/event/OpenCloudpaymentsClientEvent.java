/*
 * Bundles the init response with the chosen credit, the wallet's currency code and the user id.
 * All four are private and set only by the constructor, and there are no setters, so the event is
 * read-only after creation, though the objects it points to are not copied.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.math.BigDecimal;
import com.renrafen.vending.util.network.models.CloudpaymentsInitResponse;

/**
 * Opens the CloudPayments payment screen for the initialised payment.
 */
public class OpenCloudpaymentsClientEvent {

    private CloudpaymentsInitResponse response;
    private BigDecimal creditSelected;
    private String walletCurrencyCode;
    private String userId;

    public OpenCloudpaymentsClientEvent(CloudpaymentsInitResponse response, BigDecimal creditSelected, String walletCurrencyCode, String userId) {
        this.response = response;
        this.creditSelected = creditSelected;
        this.walletCurrencyCode = walletCurrencyCode;
        this.userId = userId;
    }

    public CloudpaymentsInitResponse getResponse() {
        return response;
    }

    public BigDecimal getCreditSelected() {
        return creditSelected;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getUserId() {
        return userId;
    }
}
