/*
 * Bus event wrapping one Adyen StartPaymentParameters. The field is public and mutable, so
 * subscribers read it directly.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.adyen.checkout.core.StartPaymentParameters;

/**
 * Asks the recharge screen to open the Adyen checkout with these parameters.
 */
public class AdyenOpenClientEvent {

    public StartPaymentParameters startPaymentParameters;

    public AdyenOpenClientEvent(StartPaymentParameters startPaymentParameters) {
        this.startPaymentParameters = startPaymentParameters;
    }
}
