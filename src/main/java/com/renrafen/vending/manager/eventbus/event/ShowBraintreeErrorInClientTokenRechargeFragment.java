package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the Braintree client token could not be had.
 */
public class ShowBraintreeErrorInClientTokenRechargeFragment {
}
