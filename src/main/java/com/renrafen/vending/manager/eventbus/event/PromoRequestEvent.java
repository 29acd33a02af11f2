package com.renrafen.vending.manager.eventbus.event;

/**
 * A promo was tapped: asks to activate it, with its reward amount for the reward promos (null
 * otherwise).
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
