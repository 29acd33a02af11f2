package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: an online recharge failed for a reason not shown in detail.
 */
public class GenericRechargeErrorEvent {
}
