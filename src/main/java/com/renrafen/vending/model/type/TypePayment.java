/*
 * A plain enum. Renaming a constant changes its name() and so what it matches.
 */
package com.renrafen.vending.model.type;

/**
 * Payment method of an online recharge, compared by name with the server's payment method type.
 */
public enum TypePayment {
    CREDIT_CARD,
    GOOGLE_PAY,
    PAYPAL
}
