/*
 * Wraps the selected Club; the reference is stored as given, not copied.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.Club;

public class ChangeClubEvent {

    public Club clubSelected;

    public ChangeClubEvent(Club clubSelected) {
        this.clubSelected = clubSelected;
    }
}
