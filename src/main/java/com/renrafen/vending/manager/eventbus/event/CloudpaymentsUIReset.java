package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the CloudPayments part of the recharge screen goes back to its start state.
 */
public class CloudpaymentsUIReset {
}
