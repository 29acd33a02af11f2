package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the last transactions changed.
 */
public class RefreshUILastTransaction {
}
