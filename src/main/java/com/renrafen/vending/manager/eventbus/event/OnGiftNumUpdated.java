package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the number of gifts of the user changed.
 */
public class OnGiftNumUpdated {
}
