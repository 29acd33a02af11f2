/*
 * A plain enum with two constants and no fields or methods.
 */
package com.renrafen.vending.model.type;

/**
 * Kind of an item of the loyalty catalogue: a one-shot gift or a promo discount.
 */
public enum LoyaltyCatalogItemType {
    ONE_SHOT_GIFT,
    PROMO_DISCOUNT
}
