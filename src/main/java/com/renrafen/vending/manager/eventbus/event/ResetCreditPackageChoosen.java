package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: clears the chosen credit package.
 */
public class ResetCreditPackageChoosen {
}
