package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the promos of the connected machine changed; the promo list reloads them from the database.
 */
public class VMPromoEvent {
}
