/*
 * Lists the promotion kinds the app distinguishes, as a plain enum.
 */
package com.renrafen.vending.model;

public enum PromoType {
    REWARD_PAYPAL,
    REWARD_PURCHASE,
    REWARD_WALLET,
    COMBO,
    ADV,
    DISCOUNT,
    FRIDGE_DISCOUNT,
    DISCOUNT_DETAIL
}
