package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a new promotion arrived.
 */
public class NewPromoEvent {
}
