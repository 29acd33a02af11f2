package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: reload the notifications after a push.
 */
public class RefreshNotificationEvent {
}
