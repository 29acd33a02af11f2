/*
 * Immutable value for one slideshow page. All fields are final and set once in the constructor,
 * and only getters are exposed, so a page cannot change after it is built.
 */
package com.renrafen.vending.ui.adapter;

/**
 * A page of a tutorial slideshow: its image, title, subtitle and icon addresses, the layout it is
 * shown with and whether that layout scrolls.
 */
public class SlideshowSlideItem {

    private final String imageUrl;
    private final String title;
    private final String subtitle;
    private final String icon;
    /**
     * A layout resource id, stored as given; the constructor does not check it.
     */
    private final int layoutResId;
    private final boolean scrollable;

    /**
     * No argument is checked, so null strings reach whoever reads the getters.
     */
    public SlideshowSlideItem(String imageUrl, String title, String subtitle, String icon, int layoutResId, boolean scrollable) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.layoutResId = layoutResId;
        this.scrollable = scrollable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isScrollable() {
        return scrollable;
    }
}
