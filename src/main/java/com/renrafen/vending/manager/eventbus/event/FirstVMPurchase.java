package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: the user made the first purchase at a vending machine.
 */
public class FirstVMPurchase {
}
