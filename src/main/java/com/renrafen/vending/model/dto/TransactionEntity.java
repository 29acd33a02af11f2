/*
 * Serializable record of one transaction, holding addressing, payment, credit, discount, welfare
 * and acknowledgement data. The fields are Strings and boxed types, so any of them can be null
 * when unset. Instances sort by their date field in ascending numeric order through compareTo,
 * which treats date as a decimal number stored in a String.
 */
package com.renrafen.vending.model.dto;

import java.io.Serializable;

public class TransactionEntity implements Serializable, Comparable<TransactionEntity> {

    private String bleAddress;
    private String selection;
    private String paymentId;
    private Boolean retry;
    /**
     * Must hold a decimal integer string whenever entities are compared, since compareTo parses it
     * with Long.parseLong.
     */
    private String date;
    /**
     * Credit and amount are kept as Strings here, so any numeric conversion is left to callers.
     */
    private String smartphoneCredit;
    private String transactionAmount;
    private String notificationId;
    private String transactionId;
    private String transferId;
    /**
     * Boxed Booleans can be null, so unboxing one directly, as in if (getFreeVend()), throws
     * NullPointerException when it is unset.
     */
    private Boolean isFreeVend;
    private Boolean ackReceived;
    private String transactionType;
    private String walletBrand;
    /**
     * Discount and discountId are boxed Integers and are null when unset.
     */
    private Integer discount;
    private String note;
    private String status;
    private Integer discountId;

    private Integer welfareServiceId;
    private Double welfareAmount;
    private String sessionToken;
    /**
     * Boxed Long kept separately from date; compareTo never looks at it.
     */
    private Long transactionVmTimestamp;


    public TransactionEntity() {
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public Long getTransactionVmTimestamp() {
        return transactionVmTimestamp;
    }

    public void setTransactionVmTimestamp(Long transactionVmTimestamp) {
        this.transactionVmTimestamp = transactionVmTimestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public Boolean getRetry() {
        return retry;
    }

    public void setRetry(Boolean retry) {
        this.retry = retry;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSmartphoneCredit() {
        return smartphoneCredit;
    }

    public void setSmartphoneCredit(String smartphoneCredit) {
        this.smartphoneCredit = smartphoneCredit;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    /**
     * Reads the isFreeVend field; the getter and setter drop the "is" prefix.
     */
    public Boolean getFreeVend() {
        return isFreeVend;
    }

    public void setFreeVend(Boolean freeVend) {
        isFreeVend = freeVend;
    }

    public Boolean getAckReceived() {
        return ackReceived;
    }

    public void setAckReceived(Boolean ackReceived) {
        this.ackReceived = ackReceived;
    }

    public String getWalletBrand() {
        return walletBrand;
    }

    public void setWalletBrand(String walletBrand) {
        this.walletBrand = walletBrand;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getWelfareServiceId() {
        return welfareServiceId;
    }

    public void setWelfareServiceId(Integer welfareServiceId) {
        this.welfareServiceId = welfareServiceId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Integer getDiscountId() {
        return discountId;
    }

    public void setDiscountId(Integer discountId) {
        this.discountId = discountId;
    }

    /**
     * Ordinamento per data (ordine crescente)
     */
    @Override
    public int compareTo(TransactionEntity other) {

        // Long.parseLong throws NumberFormatException if either date is null, empty or not a
        // decimal integer, and sorting a list that holds such an entry then fails as a whole.
        Long dA = Long.parseLong(this.date);
        Long dB = Long.parseLong(other.getDate());

        // Compares the unboxed values, not Long references. For example, this date "200" against
        // other "150" gives 1, so this entity sorts after the other, while "150" and "0150" both
        // parse to 150 and give 0.
        if (dA > dB) {
            return 1;
        } else if (dA < dB) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Boxed Double, null when no welfare amount was set.
     */
    public Double getWelfareAmount() {
        return welfareAmount;
    }

    public void setWelfareAmount(Double welfareAmount) {
        this.welfareAmount = welfareAmount;
    }
}
