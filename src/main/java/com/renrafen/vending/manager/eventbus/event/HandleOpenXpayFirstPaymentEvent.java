/*
 * Holds one OpenXpayFirstPaymentEvent in a public, mutable field, so the inner event travels
 * unchanged to whoever handles this wrapper.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Wraps the first-payment event to handle once the user has answered the credit dialog.
 */
public class HandleOpenXpayFirstPaymentEvent {

    public OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent;

    public HandleOpenXpayFirstPaymentEvent(OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent) {
        this.openXpayFirstPaymentEvent = openXpayFirstPaymentEvent;
    }
}
