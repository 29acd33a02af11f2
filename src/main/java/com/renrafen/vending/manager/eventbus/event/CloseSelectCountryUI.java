package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a country code was chosen and the selection screen closes.
 */
public class CloseSelectCountryUI {
}
