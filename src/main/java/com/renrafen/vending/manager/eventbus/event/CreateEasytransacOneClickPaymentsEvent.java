/*
 * Holds the EasytransacPaymentsMethodResponse in a public field set by the constructor; the
 * reference is kept, not copied, so later changes to that object show through.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.EasytransacPaymentsMethodResponse;

/**
 * Carries the saved EasyTransac cards of the user.
 */
public class CreateEasytransacOneClickPaymentsEvent {

    public EasytransacPaymentsMethodResponse easytransacPaymentsMethodResponse;

    public CreateEasytransacOneClickPaymentsEvent(EasytransacPaymentsMethodResponse easytransacPaymentsMethodResponse) {
        this.easytransacPaymentsMethodResponse = easytransacPaymentsMethodResponse;
    }
}
