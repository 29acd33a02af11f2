package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the BLE scan has ended, so the list of found machines is complete.
 */
public class ItemLoadCompleteEvent {
}
