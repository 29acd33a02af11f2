/*
 * Holds the id, type and reward amount in public fields set by the constructor. The amount stays a
 * String, so any parsing is left to the receiver.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * The user asks to use a promotion; promoRewardAmount is given for the reward types that carry an
 * amount, otherwise null.
 */
public class PromoRequestEvent {

    public int promoId;
    public String promoType;
    public String promoRewardAmount;

    public PromoRequestEvent(int promoId, String promoType, String promoRewardAmount) {
        this.promoId = promoId;
        this.promoType = promoType;
        this.promoRewardAmount = promoRewardAmount;
    }
}
