/*
 * Both values are public fields set by the constructor in argument order; the user id is kept as a
 * String named contactRecipientNum.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * A contact was removed from the club gift; carries the gifts left and the contact's user id.
 */
public class UserSendClubGiftDeselected {

    public int clubGiftNum;
    public String contactRecipientNum;

    public UserSendClubGiftDeselected(int clubGiftNum, String contactRecipientNum) {
        this.clubGiftNum = clubGiftNum;
        this.contactRecipientNum = contactRecipientNum;
    }
}
