/*
 * Pairs a ClubUser array with a long sync time; this class does not fix the time's unit.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.ClubUser;

public class GetClubUsersSuccessEvent {

    public ClubUser[] rank;
    public long lastSyncTime;


    public GetClubUsersSuccessEvent(ClubUser[] rank, long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        this.rank = rank;
    }

}
