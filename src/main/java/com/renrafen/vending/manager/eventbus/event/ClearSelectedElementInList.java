package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks the country code list to unselect every row.
 */
public class ClearSelectedElementInList {
}
