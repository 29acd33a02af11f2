package com.renrafen.vending.manager.network.http.messages;

/**
 * Bus event: the new-notifications count was refreshed.
 */
public class NewNotificationsSuccess {
}
