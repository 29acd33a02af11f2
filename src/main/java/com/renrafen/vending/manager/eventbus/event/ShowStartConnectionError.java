package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the start of a connection failed.
 */
public class ShowStartConnectionError {
}
