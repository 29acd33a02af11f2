package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the user cancelled a one-click PayPal payment.
 */
public class OneClickPayPalCancelEvent {
}
