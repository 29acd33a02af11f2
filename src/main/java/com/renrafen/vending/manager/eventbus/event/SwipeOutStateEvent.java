package com.renrafen.vending.manager.eventbus.event;

/**
 * A coffee friend card is being swiped out (refused).
 */
public class SwipeOutStateEvent {
}
