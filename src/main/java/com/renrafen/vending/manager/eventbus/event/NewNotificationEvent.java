package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a new notification arrived.
 */
public class NewNotificationEvent {
}
