package com.renrafen.vending.model.singlerow;

/**
 * A loyalty catalogue card that unlocks a discount on a machine type for some days.
 */
public class SingleCatalogItemDiscountCard extends SingleCatalogItemCard {

    private String mCatalogItemDiscount;
    private int mCatalogItemDiscountVMType;
    private Integer mCatalogItemDays;

    public String getmCatalogItemDiscount() {
        return mCatalogItemDiscount;
    }

    public void setmCatalogItemDiscount(String mCatalogItemDiscount) {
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
