/*
 * Stateless; the empty public constructor is the only member.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event with no payload; its type alone is the signal.
 */
public class GoToTutorialEvent {

    public GoToTutorialEvent() {
    }
}
