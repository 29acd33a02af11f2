/*
 * Holds no data; only the class identifies the message.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetNextPageClubUsersErrorEvent {
    public GetNextPageClubUsersErrorEvent() {
    }
}
