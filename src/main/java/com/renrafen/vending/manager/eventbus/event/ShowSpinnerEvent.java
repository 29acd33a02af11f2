/*
 * The show flag is public and mutable; the constructor only stores it.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Shows (show true) or hides the loading spinner of the screen shown.
 */
public class ShowSpinnerEvent {

    public boolean show;

    public ShowSpinnerEvent(boolean show) {
        this.show = show;
    }
}
