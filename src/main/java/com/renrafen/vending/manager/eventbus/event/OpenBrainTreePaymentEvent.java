/*
 * Holds the chosen credit as a BigDecimal in a public field filled by the constructor.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.math.BigDecimal;

/**
 * Opens the Braintree payment of the chosen credit.
 */
public class OpenBrainTreePaymentEvent {

    public BigDecimal creditPackage;

    public OpenBrainTreePaymentEvent(BigDecimal creditPackage) {
        this.creditPackage = creditPackage;
    }
}
