package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the user confirmed leaving the loyalty programme.
 */
public class ConfirmCancelLoyaltyEvent {
}
