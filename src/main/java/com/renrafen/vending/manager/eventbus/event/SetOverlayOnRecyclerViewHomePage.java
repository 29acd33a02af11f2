/*
 * The constructor's flag is the whole payload; receivers branch on it to cover or uncover.
 */
package com.renrafen.vending.manager.eventbus.event;

/**
 * Covers or uncovers the home page list while a request runs.
 */
public class SetOverlayOnRecyclerViewHomePage {

    public boolean show;

    public SetOverlayOnRecyclerViewHomePage(boolean show) {
        this.show = show;
    }
}
