package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: opens the sending of credit to a contact.
 */
public class OpenSendMicroCreditActivityEvent {
}
