/*
 * Holds the free-vend values of a catalogue card on top of SingleCatalogItemCard, set and read
 * through plain accessors with no checks.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A loyalty catalogue card that unlocks free vends on a machine type.
 */
public class SingleCatalogItemOneShotCard extends SingleCatalogItemCard {

    private int loyaltyCatalogItemOneShotVmType;
    /**
     * Both fields are primitive ints, so an item built without them reads 0 rather than null.
     */
    private int loyaltyCatalogItemWarmGiftNum;

    public int getLoyaltyCatalogItemOneShotVmType() {
        return loyaltyCatalogItemOneShotVmType;
    }

    public void setLoyaltyCatalogItemOneShotVmType(int loyaltyCatalogItemOneShotVmType) {
        this.loyaltyCatalogItemOneShotVmType = loyaltyCatalogItemOneShotVmType;
    }

    public int getLoyaltyCatalogItemWarmGiftNum() {
        return loyaltyCatalogItemWarmGiftNum;
    }

    public void setLoyaltyCatalogItemWarmGiftNum(int loyaltyCatalogItemWarmGiftNum) {
        this.loyaltyCatalogItemWarmGiftNum = loyaltyCatalogItemWarmGiftNum;
    }
}
