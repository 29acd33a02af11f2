package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: opens the discounts and promotions screen.
 */
public class OpenDiscountsAndPromoActivityEvent {
}
