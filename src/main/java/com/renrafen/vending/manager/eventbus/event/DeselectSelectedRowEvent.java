package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the selected contact was deselected.
 */
public class DeselectSelectedRowEvent {
}
