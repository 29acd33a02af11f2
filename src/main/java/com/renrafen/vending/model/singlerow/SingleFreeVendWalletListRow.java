/*
 * An immutable row built only through its nested Builder. The private constructor copies the
 * builder's four values into final fields once, so a built row never changes even if the builder
 * is changed and reused afterwards. A row holds both a drawable resource id and an icon address
 * string, and nothing here chooses between them.
 */
package com.renrafen.vending.model.singlerow;

import androidx.annotation.DrawableRes;

/**
 * One row of the free-vend list: the kind of free vend (its name and icon) and how many the wallet holds.
 */
public class SingleFreeVendWalletListRow {

    private final String freeVendWalletName;
    private final int freeVendWalletNum;
    @DrawableRes
    private final int freeVendIcon;
    private final String freeVendIconUrl;

    private SingleFreeVendWalletListRow(Builder builder) {
        freeVendWalletName = builder.name;
        freeVendWalletNum = builder.number;
        freeVendIcon = builder.iconRes;
        freeVendIconUrl = builder.icon;
    }

    public String getFreeVendWalletName() {
        return freeVendWalletName;
    }

    public int getFreeVendWalletNum() {
        return freeVendWalletNum;
    }

    public int getFreeVendIcon() {
        return freeVendIcon;
    }

    public String getFreeVendIconUrl() {
        return freeVendIconUrl;
    }

    public static class Builder {
        private String name;
        private int number;
        /**
         * Unset values keep their defaults: 0 for the number and the resource id, and null for the
         * name and the address. build() checks none of them.
         */
        private int iconRes;
        private String icon;

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNumber(int number) {
            this.number = number;
            return this;
        }

        public SingleFreeVendWalletListRow build() {
            return new SingleFreeVendWalletListRow(this);
        }
    }
}
