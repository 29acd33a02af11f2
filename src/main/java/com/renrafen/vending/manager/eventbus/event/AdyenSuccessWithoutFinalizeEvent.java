/*
 * Holds a single public, mutable payment id; the constructor stores it as given, with no check or
 * copy.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A payment that ended without a finalize call; the payment id may be null.
 */
public class AdyenSuccessWithoutFinalizeEvent {

    public String paymentId;

    public AdyenSuccessWithoutFinalizeEvent(String paymentId) {
        this.paymentId = paymentId;
    }
}
