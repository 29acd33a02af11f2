/*
 * A single public field keeps the XpayPaymentsMethodResponse passed to the constructor; nothing is
 * checked, so null is carried through as is.
 */
package com.renrafen.vending.manager.eventbus.event;

import com.renrafen.vending.model.dto.XpayPaymentsMethodResponse;

/**
 * Carries the saved XPay cards of the user.
 */
public class CreateXpayOneClickPaymentsEvent {

    public XpayPaymentsMethodResponse xpayPaymentsMethodResponse;

    public CreateXpayOneClickPaymentsEvent(XpayPaymentsMethodResponse xpayPaymentsMethodResponse) {
        this.xpayPaymentsMethodResponse = xpayPaymentsMethodResponse;
    }
}
