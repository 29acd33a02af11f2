/*
 * Wraps an int array of recipient user ids; the array reference is shared with the caller, not
 * copied.
 */
package com.renrafen.vending.manager.eventbus.event;

public class SendClubGiftEvent {

    public int[] recipientUsersId;

    public SendClubGiftEvent(int[] recipientUsersId) {
        this.recipientUsersId = recipientUsersId;
    }

}
