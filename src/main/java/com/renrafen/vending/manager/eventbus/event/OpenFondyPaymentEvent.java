/*
 * Holds the init response in a private field set once by the constructor and exposed only through
 * its getter, so it cannot be replaced.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.FondyInitResponse;

/**
 * Opens the Fondy payment for the initialised payment.
 */
public class OpenFondyPaymentEvent {

    private FondyInitResponse fondyInitResponse;

    public OpenFondyPaymentEvent(FondyInitResponse fondyInitResponse) {
        this.fondyInitResponse = fondyInitResponse;
    }

    public FondyInitResponse getFondyInitResponse() {
        return fondyInitResponse;
    }
}
