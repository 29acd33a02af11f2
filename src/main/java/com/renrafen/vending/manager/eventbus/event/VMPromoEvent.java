package com.renrafen.vending.manager.eventbus.event;

/**
 * The promotions of the vending machine connected have changed: the promo list is read again.
 */
public class VMPromoEvent {
}
