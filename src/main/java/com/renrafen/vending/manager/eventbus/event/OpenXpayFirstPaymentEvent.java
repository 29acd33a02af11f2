/*
 * Holds the XPay init response in a public field set by the constructor, with no check for null.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.XPayInitResponse;

/**
 * Opens the first XPay payment of a card.
 */
public class OpenXpayFirstPaymentEvent {

    public XPayInitResponse xPayInitResponse;

    public OpenXpayFirstPaymentEvent(XPayInitResponse xPayInitResponse) {
        this.xPayInitResponse = xPayInitResponse;
    }
}
