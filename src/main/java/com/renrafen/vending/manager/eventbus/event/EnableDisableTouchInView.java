package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a country was tapped in the selection list.
 */
public class EnableDisableTouchInView {
}
