package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: reload the notifications.
 */
public class PullToRefreshNotificationEvent {
}
