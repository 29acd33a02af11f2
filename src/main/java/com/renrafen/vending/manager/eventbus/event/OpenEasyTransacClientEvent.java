/*
 * The url is private and set once by the constructor; nothing in the class ever assigns paymentId,
 * and both are read through getters.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Opens the EasyTransac payment page; the payment id is not known yet and stays null.
 */
public class OpenEasyTransacClientEvent {

    private String url;
    private String paymentId;

    public OpenEasyTransacClientEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
