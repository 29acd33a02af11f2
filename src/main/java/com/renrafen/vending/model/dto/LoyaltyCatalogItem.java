/*
 * Serializable prize record with getters only, apart from the user's points, the one field the
 * screens set after parsing. The id and numeric options are primitive ints, so absent values read
 * as 0 or false. The threshold and the points are kept as Strings, so comparing them needs parsing
 * first.
 */
package com.renrafen.vending.model.dto;

import com.renrafen.vending.model.type.LoyaltyCatalogItemType;

import java.io.Serializable;

/**
 * One prize of the loyalty catalog. The user's points are not sent per item: the screens copy the
 * catalog total into each item with setLoyaltyUserCatalogPoints.
 */
public class LoyaltyCatalogItem implements Serializable {

    private int loyaltyCatalogItemId;

    /**
     * An enum read from a String. With Gson, a name that matches no LoyaltyCatalogItemType
     * constant deserializes to null rather than failing.
     */
    private LoyaltyCatalogItemType loyaltyCatalogItemType;

    /**
     * Kept as text, like loyaltyUserCatalogPoints, and as strings "100" sorts before "99", so
     * parse both values before comparing them.
     */
    private String loyaltyCatalogItemPointThreshold;

    private String loyaltyCatalogItemImageUrl;

    private int loyaltyCatalogItemDays;

    private int loyaltyCatalogItemDiscount;

    private int loyaltyCatalogItemDiscountVMType;

    private int loyaltyCatalogItemOneShotVmType;

    private int loyaltyCatalogItemWarmGiftNum;

    private boolean loyaltyCatalogItemUnlockable;

    /**
     * The server does not fill this per item; it stays null until setLoyaltyUserCatalogPoints
     * copies the catalog total in.
     */
    private String loyaltyUserCatalogPoints;

    public int getLoyaltyCatalogItemId() {
        return loyaltyCatalogItemId;
    }

    public LoyaltyCatalogItemType getLoyaltyCatalogItemType() {
        return loyaltyCatalogItemType;
    }

    public String getLoyaltyCatalogItemPointThreshold() {
        return loyaltyCatalogItemPointThreshold;
    }

    public String getLoyaltyCatalogItemImageUrl() {
        return loyaltyCatalogItemImageUrl;
    }

    public int getLoyaltyCatalogItemDays() {
        return loyaltyCatalogItemDays;
    }

    public int getLoyaltyCatalogItemDiscount() {
        return loyaltyCatalogItemDiscount;
    }

    public int getLoyaltyCatalogItemDiscountVMType() {
        return loyaltyCatalogItemDiscountVMType;
    }

    public int getLoyaltyCatalogItemOneShotVmType() {
        return loyaltyCatalogItemOneShotVmType;
    }

    public int getLoyaltyCatalogItemWarmGiftNum() {
        return loyaltyCatalogItemWarmGiftNum;
    }

    public boolean isLoyaltyCatalogItemUnlockable() {
        return loyaltyCatalogItemUnlockable;
    }

    public String getLoyaltyUserCatalogPoints() {
        return loyaltyUserCatalogPoints;
    }

    /**
     * The only mutator in this class. Because the item is Serializable, a value set here travels
     * with the item when it is passed on.
     */
    public void setLoyaltyUserCatalogPoints(String loyaltyUserCatalogPoints) {
        this.loyaltyUserCatalogPoints = loyaltyUserCatalogPoints;
    }
}
