package com.renrafen.vending.manager.eventbus.event;

/**
 * Shows or hides the loading spinner of the screen.
 */
public class ShowSpinnerEvent {

    public boolean show;

    public ShowSpinnerEvent(boolean show) {
        this.show = show;
    }
}
