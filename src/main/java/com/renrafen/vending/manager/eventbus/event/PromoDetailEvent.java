package com.renrafen.vending.manager.eventbus.event;

/**
 * A promo with a detail page was tapped: asks to show the detail of that promo.
 */
public class PromoDetailEvent {

    public int promoId;
    public String promoType;

    public PromoDetailEvent(int promoId, String promoType) {
        this.promoId = promoId;
        this.promoType = promoType;
    }
}
