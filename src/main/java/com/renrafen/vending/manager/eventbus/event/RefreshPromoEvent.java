/*
 * The brand String, stored by the constructor, is the only payload.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A promotion push of a wallet brand arrived.
 */
public class RefreshPromoEvent {

    public String brand;

    public RefreshPromoEvent(String brand) {
        this.brand = brand;
    }
}
