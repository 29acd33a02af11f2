/*
 * Carries only a user id, which the constructor sets once.
 */
package com.renrafen.vending.manager.eventbus.event;

public class AfterSwipeInEvent {

    public int userId;

    public AfterSwipeInEvent(int userId) {
        this.userId = userId;
    }

}
