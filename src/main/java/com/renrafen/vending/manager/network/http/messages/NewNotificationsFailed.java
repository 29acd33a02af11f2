package com.renrafen.vending.manager.network.http.messages;

/**
 * Bus event: refreshing the new-notifications count failed.
 */
public class NewNotificationsFailed {
}
