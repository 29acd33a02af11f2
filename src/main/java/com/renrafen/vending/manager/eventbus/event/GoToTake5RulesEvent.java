/*
 * The request code is final and fixed at construction, so receivers cannot change it.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks for the Take5 (break-area booking) rules screen; requestCode is the request code under
 * which the screen's result comes back.
 */
public class GoToTake5RulesEvent {

    public final int requestCode;

    public GoToTake5RulesEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
