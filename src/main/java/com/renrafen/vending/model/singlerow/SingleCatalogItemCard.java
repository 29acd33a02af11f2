/*
 * Mutable holder that a caller fills through setters before a catalogue card is shown; nothing
 * here computes anything. The points arrive as already formatted strings, and the unlockable flag
 * is set on its own, so this class never checks the flag against the points.
 */
package com.renrafen.vending.model.singlerow;

import android.view.View;
import com.renrafen.vending.model.type.LoyaltyCatalogItemType;

/**
 * A card of the loyalty catalogue: its kind, the points needed and the user's points, whether it can be
 * unlocked, its image, message and click action.
 */
public class SingleCatalogItemCard {

    private LoyaltyCatalogItemType loyaltyCatalogItemType;
    /**
     * Both point values are Strings, so comparing them numerically needs parsing outside this
     * class.
     */
    private String mUserCatalogPoints;
    private String mCatalogItemPointThreshold;
    /**
     * Starts false, so a card stays locked until setmCatalogItemUnlockable(true) is called,
     * whatever its points.
     */
    private boolean mCatalogItemUnlockable;
    private String mCatalogItemImageUrl;
    private String mCatalogItemMessage;
    /**
     * Kept by reference and returned as is; null when no click action was set.
     */
    private View.OnClickListener mCatalogItemOnClickListener;

    public LoyaltyCatalogItemType getLoyaltyCatalogItemType() {
        return loyaltyCatalogItemType;
    }

    public void setLoyaltyCatalogItemType(LoyaltyCatalogItemType loyaltyCatalogItemType) {
        this.loyaltyCatalogItemType = loyaltyCatalogItemType;
    }

    /**
     * Accessor names keep the m prefix of the fields, as in getmUserCatalogPoints and
     * ismCatalogItemUnlockable, so renaming a field means renaming its callers' calls too.
     */
    public String getmUserCatalogPoints() {
        return mUserCatalogPoints;
    }

    public void setmUserCatalogPoints(String mUserCatalogPoints) {
        this.mUserCatalogPoints = mUserCatalogPoints;
    }

    public String getmCatalogItemPointThreshold() {
        return mCatalogItemPointThreshold;
    }

    public void setmCatalogItemPointThreshold(String mCatalogItemPointThreshold) {
        this.mCatalogItemPointThreshold = mCatalogItemPointThreshold;
    }

    public boolean ismCatalogItemUnlockable() {
        return mCatalogItemUnlockable;
    }

    public void setmCatalogItemUnlockable(boolean mCatalogItemUnlockable) {
        this.mCatalogItemUnlockable = mCatalogItemUnlockable;
    }

    public String getmCatalogItemImageUrl() {
        return mCatalogItemImageUrl;
    }

    public void setmCatalogItemImageUrl(String mCatalogItemImageUrl) {
        this.mCatalogItemImageUrl = mCatalogItemImageUrl;
    }

    public String getmCatalogItemMessage() {
        return mCatalogItemMessage;
    }

    public void setmCatalogItemMessage(String mCatalogItemMessage) {
        this.mCatalogItemMessage = mCatalogItemMessage;
    }

    public View.OnClickListener getmCatalogItemOnClickListener() {
        return mCatalogItemOnClickListener;
    }

    public void setmCatalogItemOnClickListener(View.OnClickListener mCatalogItemOnClickListener) {
        this.mCatalogItemOnClickListener = mCatalogItemOnClickListener;
    }
}
