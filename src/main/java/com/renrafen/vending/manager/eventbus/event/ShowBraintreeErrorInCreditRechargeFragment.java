package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a Braintree payment failed.
 */
public class ShowBraintreeErrorInCreditRechargeFragment {
}
