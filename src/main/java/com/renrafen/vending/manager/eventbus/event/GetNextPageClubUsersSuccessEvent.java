/*
 * Wraps one ClubUser array reference, the same shape as LoadNextPageCards.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.ClubUser;

public class GetNextPageClubUsersSuccessEvent {

    public ClubUser[] rank;


    public GetNextPageClubUsersSuccessEvent(ClubUser[] rank) {
        this.rank = rank;
    }


}
