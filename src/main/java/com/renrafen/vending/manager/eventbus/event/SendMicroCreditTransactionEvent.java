package com.renrafen.vending.manager.eventbus.event;

/**
 * Marker event: sends the credit to the chosen contact.
 */
public class SendMicroCreditTransactionEvent {
}
