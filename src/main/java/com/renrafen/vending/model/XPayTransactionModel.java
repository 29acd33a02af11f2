/*
 * Immutable record of one pending recharge, filled once by the constructor and read through
 * getters. Because the amount is a long, fractions of a unit cannot be stored here.
 */
package com.renrafen.vending.model;

/**
 * An XPay recharge waiting for the server's finalize answer: amount (whole units), payment method
 * type and order number.
 */
public class XPayTransactionModel {

    /**
     * In whole units, as the class comment says, so 12 means twelve units and no cents are kept.
     */
    private final long amount;
    private final String transactionType;
    private final String orderNum;

    public XPayTransactionModel(long amount, String transactionType, String orderNum) {
        this.amount = amount;
        this.transactionType = transactionType;
        this.orderNum = orderNum;
    }

    public long getAmount() {
        return amount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
