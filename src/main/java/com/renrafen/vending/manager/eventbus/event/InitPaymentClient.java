/*
 * Pairs the amount as a BigDecimal, which avoids binary rounding of money, with the name of the
 * payment service; both are public, mutable fields.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.math.BigDecimal;

/**
 * Starts the online recharge of the chosen credit with the wallet's recharge service.
 */
public class InitPaymentClient {

    public BigDecimal creditSelected;
    public String paymentService;

    public InitPaymentClient(BigDecimal creditSelected, String paymentService) {
        this.creditSelected = creditSelected;
        this.paymentService = paymentService;
    }
}
