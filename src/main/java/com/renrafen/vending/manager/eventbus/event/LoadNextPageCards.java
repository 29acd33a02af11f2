/*
 * Wraps a ClubUser array reference given to the constructor, stored without copying.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.ClubUser;

public class LoadNextPageCards {

    public ClubUser[] rank;

    public LoadNextPageCards(ClubUser[] rank) {
        this.rank = rank;
    }
}
