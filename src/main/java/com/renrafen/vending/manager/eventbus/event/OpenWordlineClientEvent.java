/*
 * The private url is fixed by the constructor; paymentId has no writer in this class, so its
 * getter returns null.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Opens the Wordline payment page; the payment id is not known yet and stays null.
 */
public class OpenWordlineClientEvent {

    private String url;
    private String paymentId;

    public OpenWordlineClientEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
