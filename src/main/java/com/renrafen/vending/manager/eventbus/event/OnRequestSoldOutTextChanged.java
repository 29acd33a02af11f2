/*
 * Stores the CharSequence reference itself, not a String copy, in a public field.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The text of the sold-out report as the user types it.
 */
public class OnRequestSoldOutTextChanged {

    public CharSequence text;

    public OnRequestSoldOutTextChanged(CharSequence text) {
        this.text = text;
    }
}
