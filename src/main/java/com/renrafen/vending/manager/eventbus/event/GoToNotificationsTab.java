package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the main page opens the notifications tab.
 */
public class GoToNotificationsTab {
}
