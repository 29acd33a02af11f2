/*
 * Keeps the XPay init response by reference in a public, mutable field filled by the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.XPayInitResponse;

/**
 * Opens an XPay one-click payment.
 */
public class OpenXpayOneClickClientEvent {

    public XPayInitResponse xPayInitResponse;

    public OpenXpayOneClickClientEvent(XPayInitResponse xPayInitResponse) {
        this.xPayInitResponse = xPayInitResponse;
    }
}
