/*
 * Wraps a Club array reference; an empty or null array is stored unchanged.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.Club;

public class GetClubsSuccessEvent {
    public Club[] clubs;

    public GetClubsSuccessEvent(Club[] clubs) {
        this.clubs = clubs;
    }
}
