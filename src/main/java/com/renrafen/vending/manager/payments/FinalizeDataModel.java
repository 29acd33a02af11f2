/*
 * Plain holder whose fields are package-private, so code in this package can set them directly,
 * for example after the no-argument constructor; outside it the values can only be read through
 * the getters.
 */
package com.renrafen.vending.manager.payments;

/**
 * The data of the last finalize call of an online payment, kept so that the call can be retried
 * with the same amount, order number and payment method.
 */
public class FinalizeDataModel {

    long amount;
    String orderNum;
    String methodType;
    String paymentMethodContractNum;
    String paymentMethodName;
    String paymentMethodIdentifier;

    /**
     * Leaves every field at its default, amount 0 and every string null, until code in this
     * package fills them.
     */
    public FinalizeDataModel() {
    }

    /**
     * Captures all the values of one finalize call at once; nothing is checked, so null strings
     * are kept as given.
     */
    public FinalizeDataModel(long amount, String orderNum, String methodType, String paymentMethodContractNum,
                             String paymentMethodName, String paymentMethodIdentifier) {
        this.amount = amount;
        this.orderNum = orderNum;
        this.methodType = methodType;
        this.paymentMethodContractNum = paymentMethodContractNum;
        this.paymentMethodName = paymentMethodName;
        this.paymentMethodIdentifier = paymentMethodIdentifier;
    }

    public long getAmount() {
        return amount;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getMethodType() {
        return methodType;
    }

    public String getPaymentMethodContractNum() {
        return paymentMethodContractNum;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getPaymentMethodIdentifier() {
        return paymentMethodIdentifier;
    }
}
