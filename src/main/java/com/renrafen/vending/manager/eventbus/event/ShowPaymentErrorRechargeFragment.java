package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: an online payment failed.
 */
public class ShowPaymentErrorRechargeFragment {
}
