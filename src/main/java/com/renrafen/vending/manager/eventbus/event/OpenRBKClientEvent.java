/*
 * Holds the init response in a public, mutable field; the constructor stores the reference as
 * given, null included.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.RBKMoneyInitResponse;

/**
 * Opens the RBK Money invoice of the initialised payment.
 */
public class OpenRBKClientEvent {

    public RBKMoneyInitResponse rBkMoneyInitResponse;

    public OpenRBKClientEvent(RBKMoneyInitResponse rBkMoneyInitResponse) {
        this.rBkMoneyInitResponse = rBkMoneyInitResponse;
    }
}
