/*
 * Holds one profile line as plain fields with accessors.
 */
package com.renrafen.vending.model.singlerow;

/**
 * A line of a profile: icon, label and value.
 */
public class SingleRowProfileInfo {

    /**
     * Kept as an int that reads 0 when never set. The title and value strings are null until set.
     */
    private int icon;
    private String title;
    private String value;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
