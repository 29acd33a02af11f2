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

    private SingleFreeVendWalletListRow(Builder builder) {
        freeVendWalletName = builder.name;
        freeVendWalletNum = builder.number;
        freeVendIcon = builder.iconRes;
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

    public static class Builder {
        private String name;
        private int number;
        private int iconRes;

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
