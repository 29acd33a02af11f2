/*
 * No constructor; switchToReset is null until the sender assigns it.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Names the profile switch to put back.
 */
public class ResetSwitchEvent {

    public String switchToReset;
}
