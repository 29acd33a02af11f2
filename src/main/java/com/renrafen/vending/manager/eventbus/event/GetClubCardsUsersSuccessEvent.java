/*
 * Bundles a ClubUser array with a club name and id; the array reference is kept, so later changes
 * by the sender show through.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.ClubUser;

public class GetClubCardsUsersSuccessEvent {

    public ClubUser[] rank;
    public String clubName;
    public String clubId;


    public GetClubCardsUsersSuccessEvent(ClubUser[] rank, String clubName, String clubId) {
        this.clubName = clubName;
        this.clubId = clubId;
        this.rank = rank;
    }

}
