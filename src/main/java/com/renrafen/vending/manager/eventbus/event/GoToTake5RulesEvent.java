package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks for the break-area rules screen; carries the code of the screen that asks.
 */
public class GoToTake5RulesEvent {

    private final int origin;

    public GoToTake5RulesEvent(int origin) {
        this.origin = origin;
    }
}
