package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: a contact was chosen to receive credit.
 */
public class UserForMicroCreditSelected {
}
