/*
 * Bus event carrying a single public, mutable message string.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Error message of a failed Adyen finalize, shown to the user.
 */
public class AdyenFinalizeErrorMessage {

    public String message;

    public AdyenFinalizeErrorMessage(String message) {
        this.message = message;
    }
}
