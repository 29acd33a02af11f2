package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks a filtered list to show its whole content again.
 */
public class RefreshListAndNotify {
}
