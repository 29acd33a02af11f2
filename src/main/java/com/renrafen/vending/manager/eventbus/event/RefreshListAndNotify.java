package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: refill the shown list from the unfiltered one and redraw it.
 */
public class RefreshListAndNotify {
}
