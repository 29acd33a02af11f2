/*
 * The amount is a primitive double set by the constructor, so it is never null.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The Adyen finalize of this amount failed.
 */
public class ShowAdyenHTTPErrorOnFinalize {

    public double amount;

    public ShowAdyenHTTPErrorOnFinalize(double amount) {
        this.amount = amount;
    }
}
