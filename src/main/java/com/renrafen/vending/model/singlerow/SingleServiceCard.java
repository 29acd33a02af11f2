/*
 * Holds one service card as plain fields with accessors: name and message strings, an enabled
 * flag, an int icon beside an icon address string, and a View.OnClickListener. Nothing here
 * chooses between the two icon fields or ties the listener to the enabled flag.
 */
package com.renrafen.vending.model.singlerow;

import android.view.View;

/**
 * A card of the services tab: the service's name and message, its icon (a picture address, with a
 * drawable in its place until or unless it loads) and what a tap on the card does.
 */
public class SingleServiceCard {

    private String mServiceName;
    private String mServiceMessage;
    /**
     * Starts false, so a card counts as disabled until setmServiceEnabled(true) is called.
     */
    private boolean mServiceEnabled;
    /**
     * Reads 0 when never set, while mIconUrl is null until set. Both can be held at once.
     */
    private int mIconInt;
    private String mIconUrl;
    private View.OnClickListener mServiceOnClickListener;

    public String getmServiceName() {
        return mServiceName;
    }

    public void setmServiceName(String mServiceName) {
        this.mServiceName = mServiceName;
    }

    public String getmServiceMessage() {
        return mServiceMessage;
    }

    public void setmServiceMessage(String mServiceMessage) {
        this.mServiceMessage = mServiceMessage;
    }

    public boolean ismServiceEnabled() {
        return mServiceEnabled;
    }

    public void setmServiceEnabled(boolean mServiceEnabled) {
        this.mServiceEnabled = mServiceEnabled;
    }

    public int getmIconInt() {
        return mIconInt;
    }

    public void setmIconInt(int mIconInt) {
        this.mIconInt = mIconInt;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public View.OnClickListener getmServiceOnClickListener() {
        return mServiceOnClickListener;
    }

    public void setmServiceOnClickListener(View.OnClickListener mServiceOnClickListener) {
        this.mServiceOnClickListener = mServiceOnClickListener;
    }
}
