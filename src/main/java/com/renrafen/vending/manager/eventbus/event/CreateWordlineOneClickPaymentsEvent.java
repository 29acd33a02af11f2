/*
 * Holds one WordlinePaymentsMethodResponse in a public field; the constructor only stores the
 * reference, and any code holding the event may replace it later.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.WordlinePaymentsMethodResponse;

/**
 * Carries the saved Wordline cards of the user.
 */
public class CreateWordlineOneClickPaymentsEvent {

    public WordlinePaymentsMethodResponse wordlinePaymentsMethodResponse;

    public CreateWordlineOneClickPaymentsEvent(WordlinePaymentsMethodResponse wordlinePaymentsMethodResponse) {
        this.wordlinePaymentsMethodResponse = wordlinePaymentsMethodResponse;
    }
}
