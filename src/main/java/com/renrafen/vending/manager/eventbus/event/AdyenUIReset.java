package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the Adyen part of the recharge screen goes back to its start state.
 */
public class AdyenUIReset {
}
