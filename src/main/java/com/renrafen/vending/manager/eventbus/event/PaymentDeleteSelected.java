/*
 * Pairs a contract number with an int adapter position; the position is stored unchecked, so a
 * negative value passes through.
 */
package com.renrafen.vending.manager.eventbus.event;

public class PaymentDeleteSelected {

    public String contractNumber;
    public int adapterPosition;

    public PaymentDeleteSelected(String contractNumber, int adapterPosition) {
        this.contractNumber = contractNumber;
        this.adapterPosition = adapterPosition;

    }

}
