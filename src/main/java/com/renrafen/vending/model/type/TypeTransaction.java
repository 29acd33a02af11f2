/*
 * A plain enum whose name() is the stored text. Renaming a constant makes valueOf throw
 * IllegalArgumentException for rows saved under the old name.
 */
package com.renrafen.vending.model.type;

/**
 * Kind of a stored transaction; the name is what the transaction rows store and the server reads.
 */
public enum TypeTransaction {
    PURCHASE,
    CREDIT,
    CHARGE,
    CREDIT_REVERSAL,
    TRANSFER_CREDIT,
    ONLINE_RECHARGE,
    E_COMMERCE_PURCHASE,
    XPAY_CREDIT_CARD_RECHARGE,
    XPAY_PAYPAL_RECHARGE,
    BRAINTREE_CREDIT_CARD_RECHARGE,
    BRAINTREE_PAYPAL_RECHARGE,
    ADYEN_CREDIT_CARD_RECHARGE,
    FONDY_CREDIT_CARD_RECHARGE,
    CLOUDPAYMETNS_CREDIT_CARD_RECHARGE
}
