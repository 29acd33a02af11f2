package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: an XPay payment failed.
 */
public class ShowXPayErrorInCreditRechargeFragment {
}
