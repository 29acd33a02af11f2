/*
 * Holds the discount-specific values of a catalogue card on top of SingleCatalogItemCard. They are
 * filled through setters and read back through getters, with no checks.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A loyalty catalogue card that unlocks a discount on a machine type for some days.
 */
public class SingleCatalogItemDiscountCard extends SingleCatalogItemCard {

    private int mCatalogItemDiscount;
    private int mCatalogItemDiscountVMType;
    /**
     * Boxed, so it stays null until set, while the int fields start at 0. Check for null before
     * unboxing it.
     */
    private Integer mCatalogItemDays;

    public int getmCatalogItemDiscount() {
        return mCatalogItemDiscount;
    }

    public void setmCatalogItemDiscount(int mCatalogItemDiscount) {
        this.mCatalogItemDiscount = mCatalogItemDiscount;
    }

    public int getmCatalogItemDiscountVMType() {
        return mCatalogItemDiscountVMType;
    }

    public void setmCatalogItemDiscountVMType(int mCatalogItemDiscountVMType) {
        this.mCatalogItemDiscountVMType = mCatalogItemDiscountVMType;
    }

    public Integer getmCatalogItemDays() {
        return mCatalogItemDays;
    }

    public void setmCatalogItemDays(Integer mCatalogItemDays) {
        this.mCatalogItemDays = mCatalogItemDays;
    }
}
