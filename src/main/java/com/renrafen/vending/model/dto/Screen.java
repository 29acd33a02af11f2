/*
 * Gson fills the private fields from their matching keys, and the getters only read them back;
 * there are no setters and no checks.
 */
package com.renrafen.vending.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a tutorial slideshow: image, title, HTML description and icon; a scrollable page
 * uses the scrollable layout.
 */
public class Screen {

    @SerializedName("imageLink")
    private String imageLink;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("iconLink")
    private String iconLink;

    /**
     * A primitive, so a page whose JSON lacks this key reads as not scrollable, while the missing
     * String fields stay null.
     */
    @SerializedName("scrollable")
    private boolean scrollable;

    public String getImageLink() {
        return imageLink;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconLink() {
        return iconLink;
    }

    public boolean isScrollable() {
        return scrollable;
    }
}
