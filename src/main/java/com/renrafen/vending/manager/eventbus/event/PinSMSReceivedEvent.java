/*
 * Holds an SMS sender address and message body as two strings, stored as given with no parsing or
 * validation.
 */
package com.renrafen.vending.manager.eventbus.event;

public class PinSMSReceivedEvent {


    public String originatingAddress;
    public String messageBody;


    public PinSMSReceivedEvent(String originatingAddress, String messageBody) {
        this.originatingAddress = originatingAddress;
        this.messageBody = messageBody;
    }
}
