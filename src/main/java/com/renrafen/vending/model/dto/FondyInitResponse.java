/*
 * Response to a Fondy payment initialisation. It extends BasicResponse with the order number,
 * merchant id, a finalize flag, an amount multiplicative factor and the list of supported payment
 * method types. It is a plain bean with a no-argument constructor and matching getters and
 * setters.
 */
package com.renrafen.vending.model.dto;

import java.util.List;

public class FondyInitResponse extends BasicResponse {

    private String orderNumber;
    /**
     * The int and boolean fields default to 0 and false when never set, so a missing value cannot
     * be told apart from an explicit zero or false.
     */
    private int merchantId;
    private boolean toFinalizePayment;
    private int amountMultiplicativeFactor;
    private List<String> supportedPaymentMethodTypes;

    public FondyInitResponse() {
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public boolean isToFinalizePayment() {
        return toFinalizePayment;
    }

    public void setToFinalizePayment(boolean toFinalizePayment) {
        this.toFinalizePayment = toFinalizePayment;
    }

    public int getAmountMultiplicativeFactor() {
        return amountMultiplicativeFactor;
    }

    public void setAmountMultiplicativeFactor(int amountMultiplicativeFactor) {
        this.amountMultiplicativeFactor = amountMultiplicativeFactor;
    }

    public List<String> getSupportedPaymentMethodTypes() {
        return supportedPaymentMethodTypes;
    }

    public void setSupportedPaymentMethodTypes(List<String> supportedPaymentMethodTypes) {
        this.supportedPaymentMethodTypes = supportedPaymentMethodTypes;
    }
}
