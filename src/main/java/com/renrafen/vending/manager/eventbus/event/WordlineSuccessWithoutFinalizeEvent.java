/*
 * Holds the payment id String in a public field; the constructor stores it without checking for
 * null.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A Wordline payment that ended without a finalize call.
 */
public class WordlineSuccessWithoutFinalizeEvent {

    public String paymentId;

    public WordlineSuccessWithoutFinalizeEvent(String paymentId) {
        this.paymentId = paymentId;
    }
}
