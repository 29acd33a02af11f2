package com.renrafen.vending.model.singlerow;

import android.view.View;

/**
 * A promo of the promo list: type, icon, title, description, reward amount, expire time, what a
 * tap does, and whether it is active (active until a check turns it off).
 */
public class SingleRowPromo {

    private String promoType;
    private String promoIcon;
    private String promoTitle;
    private String promoDescription;
    private String promoRewardAmount;
    private String promoExpireTime;
    private View.OnClickListener clickListener;
    private boolean promoActive = true;

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getPromoIcon() {
        return promoIcon;
    }

    public void setPromoIcon(String promoIcon) {
        this.promoIcon = promoIcon;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    public String getPromoRewardAmount() {
        return promoRewardAmount;
    }

    public void setPromoRewardAmount(String promoRewardAmount) {
        this.promoRewardAmount = promoRewardAmount;
    }

    public String getPromoExpireTime() {
        return promoExpireTime;
    }

    public void setPromoExpireTime(String promoExpireTime) {
        this.promoExpireTime = promoExpireTime;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean getPromoActive() {
        return promoActive;
    }

    public void setPromoActive(boolean promoActive) {
        this.promoActive = promoActive;
    }
}
