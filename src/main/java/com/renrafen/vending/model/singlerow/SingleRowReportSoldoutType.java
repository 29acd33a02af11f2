/*
 * Holds one choice of a list: an int icon, a label, a disabled flag and a View.OnClickListener,
 * all set and read through plain accessors.
 */
package com.renrafen.vending.model.singlerow;

import android.view.View;

/**
 * A product that can be reported as sold out.
 */
public class SingleRowReportSoldoutType {

    private int icon;
    private String text;
    /**
     * Starts false, so a row is enabled unless setDisabled(true) is called. The listener stays
     * stored either way.
     */
    private boolean disabled;
    private View.OnClickListener clickListener;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
