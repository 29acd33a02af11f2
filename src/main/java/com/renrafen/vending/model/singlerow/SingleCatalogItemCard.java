package com.renrafen.vending.model.singlerow;

import android.view.View;
import com.renrafen.vending.model.type.LoyaltyCatalogItemType;

/**
 * A card of the loyalty catalogue: its kind, the points needed and the user's points, whether it can be
 * unlocked, its image, message and click action.
 */
public class SingleCatalogItemCard {

    private LoyaltyCatalogItemType loyaltyCatalogItemType;
    private String mUserCatalogPoints;
    private String mCatalogItemPointThreshold;
    private boolean mCatalogItemUnlockable;
    private String mCatalogItemImageUrl;
    private String mCatalogItemMessage;
    private View.OnClickListener mCatalogItemOnClickListener;

    public LoyaltyCatalogItemType getLoyaltyCatalogItemType() {
        return loyaltyCatalogItemType;
    }

    public void setLoyaltyCatalogItemType(LoyaltyCatalogItemType loyaltyCatalogItemType) {
        this.loyaltyCatalogItemType = loyaltyCatalogItemType;
    }

    public String getMUserCatalogPoints() {
        return mUserCatalogPoints;
    }

    public void setMUserCatalogPoints(String mUserCatalogPoints) {
        this.mUserCatalogPoints = mUserCatalogPoints;
    }

    public String getMCatalogItemPointThreshold() {
        return mCatalogItemPointThreshold;
    }

    public void setMCatalogItemPointThreshold(String mCatalogItemPointThreshold) {
        this.mCatalogItemPointThreshold = mCatalogItemPointThreshold;
    }

    public boolean isMCatalogItemUnlockable() {
        return mCatalogItemUnlockable;
    }

    public void setMCatalogItemUnlockable(boolean mCatalogItemUnlockable) {
        this.mCatalogItemUnlockable = mCatalogItemUnlockable;
    }

    public String getMCatalogItemImageUrl() {
        return mCatalogItemImageUrl;
    }

    public void setMCatalogItemImageUrl(String mCatalogItemImageUrl) {
        this.mCatalogItemImageUrl = mCatalogItemImageUrl;
    }

    public String getMCatalogItemMessage() {
        return mCatalogItemMessage;
    }

    public void setMCatalogItemMessage(String mCatalogItemMessage) {
        this.mCatalogItemMessage = mCatalogItemMessage;
    }

    public View.OnClickListener getMCatalogItemOnClickListener() {
        return mCatalogItemOnClickListener;
    }

    public void setMCatalogItemOnClickListener(View.OnClickListener mCatalogItemOnClickListener) {
        this.mCatalogItemOnClickListener = mCatalogItemOnClickListener;
    }
}
