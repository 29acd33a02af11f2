package com.renrafen.vending.manager.eventbus.event;

/**
 * A coffee friend card is being swiped in (accepted).
 */
public class SwipeInStateEvent {
}
