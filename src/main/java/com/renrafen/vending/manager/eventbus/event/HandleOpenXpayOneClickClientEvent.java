/*
 * Keeps the inner OpenXpayOneClickClientEvent by reference in a public field; the wrapper adds no
 * data of its own beyond it.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Wraps the one-click event to handle once the user has answered the credit dialog.
 */
public class HandleOpenXpayOneClickClientEvent {

    public OpenXpayOneClickClientEvent openXpayOneClickClientEvent;

    public HandleOpenXpayOneClickClientEvent(OpenXpayOneClickClientEvent openXpayOneClickClientEvent) {
        this.openXpayOneClickClientEvent = openXpayOneClickClientEvent;
    }
}
