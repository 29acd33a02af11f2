package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: shows the advertised promotions.
 */
public class ShowAdvPromosEvent {
}
