/*
 * The chosen value is kept as a String in a public field set by the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The value chosen in the settings dialog after a purchase.
 */
public class ValueSelectedEvent {

    public String valueSelected;

    public ValueSelectedEvent(String valueSelected) {
        this.valueSelected = valueSelected;
    }
}
