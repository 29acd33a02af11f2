package com.renrafen.vending.manager.eventbus.event;

/**
 * A swipe of a coffee friend card went back without a choice.
 */
public class SwipeCancelStateEvent {
}
