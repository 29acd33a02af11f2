package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: clear the selection of every element of the list.
 */
public class ClearSelectedElementInList {
}
