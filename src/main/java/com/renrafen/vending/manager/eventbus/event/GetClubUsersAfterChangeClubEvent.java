/*
 * Wraps the selected Club reference, with the same single field as ChangeClubEvent.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.Club;

public class GetClubUsersAfterChangeClubEvent {
    public Club clubSelected;
    public GetClubUsersAfterChangeClubEvent(Club clubSelected) {
        this.clubSelected = clubSelected;
    }
}
