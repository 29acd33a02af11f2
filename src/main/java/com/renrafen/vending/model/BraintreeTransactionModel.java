/*
 * Immutable pair fixed in the constructor; here the amount is an int, while FinalizeDataModel and
 * FondyTransactionModel hold long amounts.
 */
package com.renrafen.vending.model;

/**
 * A Braintree recharge waiting for the server's answer: amount and transaction type.
 */
public class BraintreeTransactionModel {

    private final int amount;
    private final String transactionType;

    public BraintreeTransactionModel(int amount, String transactionType) {
        this.amount = amount;
        this.transactionType = transactionType;
    }

    public int getAmount() {
        return amount;
    }

    public String getTransactionType() {
        return transactionType;
    }
}
