/*
 * Carries a swipe type string and a user id, both set by the one constructor and kept in public,
 * non-final fields.
 */
package com.renrafen.vending.manager.eventbus.event;

public class AfterSwipeEvent {

    /**
     * The two swipe type values; the constructor accepts any string and does not check it against
     * these.
     */
    public static final String SWIPE_IN = "SWIPE_IN";
    public static final String SWIPE_OUT = "SWIPE_OUT";

    public String swipeType;
    public int userId;

    public AfterSwipeEvent(String swipeType, int userId) {
        this.swipeType = swipeType;
        this.userId = userId;
    }
}
