/*
 * Describes an error by an int type code, with credit and currency details for the credit cases;
 * one constructor sets only the type, the other sets every field.
 */
package com.renrafen.vending.manager.eventbus.event;

public class InteractiveNotificationErrorEvent {

    /**
     * Type codes 0, 1 and 2; both constructors accept any int without checking it against these.
     */
    public final static int CONNECTION_IN_PROGRESS = 0;
    public final static int NEGATIVE_CREDIT = 1;
    public final static int CREDIT_OVER_MAX_VALUE = 2;

    public int type;
    public String iso4217Code;
    public double finalCredit;
    public double maxVmCredit;
    public int decimalPlaces;

    /**
     * With only the type set, finalCredit, maxVmCredit and decimalPlaces stay 0 and iso4217Code
     * stays null, by Java field defaults.
     */
    public InteractiveNotificationErrorEvent(int type) {
        this.type = type;
    }

    /**
     * The parameter order differs from the field order: both credit values come before the
     * currency code, which is easy to swap by mistake.
     */
    public InteractiveNotificationErrorEvent(int type, double finalCredit, double maxVmCredit, String iso4217Code, int decimalPlaces) {
        this.type = type;
        this.finalCredit = finalCredit;
        this.maxVmCredit = maxVmCredit;
        this.iso4217Code = iso4217Code;
        this.decimalPlaces = decimalPlaces;
    }

}
