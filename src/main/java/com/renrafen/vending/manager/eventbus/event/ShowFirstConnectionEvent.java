package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the user connected to a machine for the first time.
 */
public class ShowFirstConnectionEvent {
}
