/*
 * Bundles a price with a code and a currency string; the constructor stores all three as given,
 * with no null or format checks.
 */
package com.renrafen.vending.manager.eventbus.event;

import java.math.BigDecimal;

public class ConfirmPurchaseDialogEvent {
    /**
     * BigDecimal keeps a decimal price exact, where a double could round an amount such as 0.10.
     */
    public BigDecimal mEcommercePrice;
    public String mEcommerceCode, mEcommerceCurrency;

    public ConfirmPurchaseDialogEvent(BigDecimal mEcommercePrice, String mEcommerceCode, String mEcommerceCurrency) {
        this.mEcommercePrice = mEcommercePrice;
        this.mEcommerceCode = mEcommerceCode;
        this.mEcommerceCurrency = mEcommerceCurrency;
    }
}
