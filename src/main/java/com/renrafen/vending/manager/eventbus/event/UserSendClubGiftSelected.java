/*
 * Same shape as the deselect event: a gift count int and a recipient id String, both public and
 * stored unchanged by the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A contact was chosen for the club gift; carries the gifts left and the contact's user id.
 */
public class UserSendClubGiftSelected {

    public int clubGiftNum;
    public String contactRecipientNum;

    public UserSendClubGiftSelected(int clubGiftNum, String contactRecipientNum) {
        this.clubGiftNum = clubGiftNum;
        this.contactRecipientNum = contactRecipientNum;
    }
}
