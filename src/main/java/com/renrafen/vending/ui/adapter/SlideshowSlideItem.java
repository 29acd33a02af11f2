package com.renrafen.vending.ui.adapter;

/**
 * One page of a SlideshowPagerAdapter: its image and icon URLs, title, subtitle, the layout the
 * page is inflated from and whether that layout is the scrollable one.
 */
public class SlideshowSlideItem {

    private final String imageUrl;
    private final String title;
    private final String subtitle;
    private final String icon;
    private final int layoutResId;
    private final boolean scrollable;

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
