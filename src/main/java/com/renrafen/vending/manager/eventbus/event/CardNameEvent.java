/*
 * Wraps a single card name string, stored exactly as passed in.
 */
package com.renrafen.vending.manager.eventbus.event;

public class CardNameEvent {

    public String cardName;

    public CardNameEvent(String cardName) {
        this.cardName = cardName;
    }

}
