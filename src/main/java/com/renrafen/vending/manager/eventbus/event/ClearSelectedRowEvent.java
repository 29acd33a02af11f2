package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the contact lists drop their selected row.
 */
public class ClearSelectedRowEvent {
}
