/*
 * Pairs a contract number string with a payment method name string, both stored exactly as passed
 * to the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

public class PaymentMethodSelected {

    public String contractNum;
    public String nameRecursivePaymentMethod;

    public PaymentMethodSelected(String contractNum, String nameRecursivePaymentMethod) {
        this.contractNum = contractNum;
        this.nameRecursivePaymentMethod = nameRecursivePaymentMethod;
    }
}
