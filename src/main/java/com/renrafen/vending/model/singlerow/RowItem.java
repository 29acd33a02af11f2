/*
 * Base class holding a row's text and its boxed icon resource id, both mutable; subclasses pass
 * the text up and add their own fields. A null iconResId means the row has no icon.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A row of a bottom-sheet list: its text and optional icon.
 */
public abstract class RowItem {

    private String sheetText;
    private Integer iconResId;

    public RowItem(String sheetText) {
        // Delegates with a null icon, so a row built this way has no icon until setIconResId is
        // called.
        this(sheetText, null);
    }

    public RowItem(String sheetText, Integer iconResId) {
        this.sheetText = sheetText;
        this.iconResId = iconResId;
    }

    public String getSheetText() {
        return sheetText;
    }

    public void setSheetText(String sheetText) {
        this.sheetText = sheetText;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }
}
