/*
 * Wraps a payment id string, stored exactly as passed.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetOrderInfoEvent {

    public String paymentId;

    public GetOrderInfoEvent(String paymentId) {
        this.paymentId = paymentId;
    }

}
