/*
 * Amount is a boxed Long and may be null; both values are public fields stored unchanged by the
 * constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The finalize of the payment of this amount and order failed.
 */
public class ShowXPayHTTPErrorInCreditRechargeFragment {

    public Long amount;
    public String orderNumber;

    public ShowXPayHTTPErrorInCreditRechargeFragment(Long amount, String orderNumber) {
        this.amount = amount;
        this.orderNumber = orderNumber;
    }
}
