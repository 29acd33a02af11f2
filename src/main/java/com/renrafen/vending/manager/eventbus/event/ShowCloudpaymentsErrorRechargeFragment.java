/*
 * Holds the message String in a public field; the constructor stores it unchanged, null allowed.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Error message of a failed CloudPayments payment.
 */
public class ShowCloudpaymentsErrorRechargeFragment {

    public String message;

    public ShowCloudpaymentsErrorRechargeFragment(String message) {
        this.message = message;
    }
}
