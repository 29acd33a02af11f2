/*
 * Holds one history entry for a list: the credit change as text, the credit before and after as
 * BigDecimal, a formatted date beside the raw timestamp, a TypeTransaction, and the identifiers of
 * the payment, people and machine. All members are plain fields with no derived values, so the
 * builder must keep related fields consistent.
 */
package com.renrafen.vending.model.singlerow;

import com.renrafen.vending.model.type.TypeTransaction;
import java.math.BigDecimal;

/**
 * A transaction of the history list, with the credit before and after it.
 */
public class SingleRowTransactionsHistory {

    /**
     * A String, not a number. Arithmetic on it needs parsing, and nothing checks it against
     * currentCredit minus previousCredit.
     */
    private String deltaCredit;
    /**
     * BigDecimal keeps exact decimal amounts, so a before value of 2.50 and an after value of 1.70
     * differ by exactly 0.80. Compare values with compareTo, because equals also compares scale
     * (2.5 is not equal to 2.50).
     */
    private BigDecimal currentCredit;
    private BigDecimal previousCredit;
    private String dateFormatted;
    /**
     * Boxed Long kept next to dateFormatted, so sorting can use the number while display uses the
     * text. It is null until set.
     */
    private Long timestamp;
    private TypeTransaction type;
    private Integer transactionId;
    private String paymentId;
    private String toUser;
    private String fromUser;
    private String transactionBleName;
    private String transactionDeviceAddress;
    private String transactionVmSerialNum;
    /**
     * Boxed Boolean, returned as is by isFreeVend, so the result can be null. Using it directly in
     * a condition throws NullPointerException when it was never set, whereas
     * Boolean.TRUE.equals(row.isFreeVend()) treats null as false.
     */
    private Boolean freeVend;
    /**
     * A plain String rather than a TypePayment. Matching it against TypePayment goes by name.
     */
    private String paymentMethodType;
    private Integer welfareServiceId;

    public String getDeltaCredit() {
        return deltaCredit;
    }

    public void setDeltaCredit(String deltaCredit) {
        this.deltaCredit = deltaCredit;
    }

    public BigDecimal getCurrentCredit() {
        return currentCredit;
    }

    public void setCurrentCredit(BigDecimal currentCredit) {
        this.currentCredit = currentCredit;
    }

    public BigDecimal getPreviousCredit() {
        return previousCredit;
    }

    public void setPreviousCredit(BigDecimal previousCredit) {
        this.previousCredit = previousCredit;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public TypeTransaction getType() {
        return type;
    }

    public void setType(TypeTransaction type) {
        this.type = type;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getTransactionBleName() {
        return transactionBleName;
    }

    public void setTransactionBleName(String transactionBleName) {
        this.transactionBleName = transactionBleName;
    }

    public String getTransactionDeviceAddress() {
        return transactionDeviceAddress;
    }

    public void setTransactionDeviceAddress(String transactionDeviceAddress) {
        this.transactionDeviceAddress = transactionDeviceAddress;
    }

    public String getTransactionVmSerialNum() {
        return transactionVmSerialNum;
    }

    public void setTransactionVmSerialNum(String transactionVmSerialNum) {
        this.transactionVmSerialNum = transactionVmSerialNum;
    }

    public Boolean isFreeVend() {
        return freeVend;
    }

    public void setFreeVend(Boolean freeVend) {
        this.freeVend = freeVend;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public Integer getWelfareServiceId() {
        return welfareServiceId;
    }

    public void setWelfareServiceId(Integer welfareServiceId) {
        this.welfareServiceId = welfareServiceId;
    }
}
