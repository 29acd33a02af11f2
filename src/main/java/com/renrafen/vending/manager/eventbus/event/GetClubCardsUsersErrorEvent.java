/*
 * Holds no fields; only the object's class carries meaning.
 */
package com.renrafen.vending.manager.eventbus.event;

public class GetClubCardsUsersErrorEvent {
    public GetClubCardsUsersErrorEvent() {
    }
}
