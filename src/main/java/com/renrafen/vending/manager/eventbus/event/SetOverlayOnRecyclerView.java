package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: covers the notification list while a request runs.
 */
public class SetOverlayOnRecyclerView {
}
