package com.renrafen.vending.model.type;

/**
 * Kind of a loyalty catalog prize: a discount on purchases or a one-shot gift. The name is sent
 * back to the server as the item type.
 */
public enum LoyaltyCatalogItemType {
    PROMO_DISCOUNT,
    ONE_SHOT_GIFT
}
