/*
 * Extends BasicResponse with one list of PaymentMethodXpay items, written by setPaymentMethodsList
 * and read by getOneClickPayments, stored by reference.
 */
package com.renrafen.vending.model.dto;

import java.util.List;

public class XpayPaymentsMethodResponse extends BasicResponse{

    private List<PaymentMethodXpay> oneClickPayments;

    public List<PaymentMethodXpay> getOneClickPayments() {
        return oneClickPayments;
    }

    public void setPaymentMethodsList(List<PaymentMethodXpay> oneClickPayments) {
        this.oneClickPayments = oneClickPayments;
    }
}
