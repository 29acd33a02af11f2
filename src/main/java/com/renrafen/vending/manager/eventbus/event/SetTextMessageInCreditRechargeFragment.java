package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the recharge screen shows the text of a payment in progress.
 */
public class SetTextMessageInCreditRechargeFragment {
}
