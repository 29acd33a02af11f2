/*
 * Pairs the promotion's numeric id with its type String; both are public fields set by the
 * constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Asks for the detail page of a promotion.
 */
public class PromoDetailEvent {

    public int promoId;
    public String promoType;

    public PromoDetailEvent(int promoId, String promoType) {
        this.promoId = promoId;
        this.promoType = promoType;
    }
}
