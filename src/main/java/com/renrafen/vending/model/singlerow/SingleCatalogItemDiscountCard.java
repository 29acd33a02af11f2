package com.renrafen.vending.model.singlerow;

/**
 * A loyalty catalogue card that unlocks a discount on a machine type for some days.
 */
public class SingleCatalogItemDiscountCard extends SingleCatalogItemCard {

    private String mCatalogItemDiscount;
    private int mCatalogItemDiscountVMType;
    private Integer mCatalogItemDays;

    public String getMCatalogItemDiscount() {
        return mCatalogItemDiscount;
    }

    public void setMCatalogItemDiscount(String mCatalogItemDiscount) {
        this.mCatalogItemDiscount = mCatalogItemDiscount;
    }

    public int getMCatalogItemDiscountVMType() {
        return mCatalogItemDiscountVMType;
    }

    public void setMCatalogItemDiscountVMType(int mCatalogItemDiscountVMType) {
        this.mCatalogItemDiscountVMType = mCatalogItemDiscountVMType;
    }

    public Integer getMCatalogItemDays() {
        return mCatalogItemDays;
    }

    public void setMCatalogItemDays(Integer mCatalogItemDays) {
        this.mCatalogItemDays = mCatalogItemDays;
    }
}
