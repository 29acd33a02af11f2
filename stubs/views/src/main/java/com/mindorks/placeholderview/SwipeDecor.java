/*
 * Stand-in for PlaceHolderView's SwipeDecor (com.mindorks.placeholderview), a view library that no registry here
 * serves: how the cards below the top one are stacked. Only the members the app calls.
 */
package com.mindorks.placeholderview;

public class SwipeDecor {

    private int mPaddingTop;
    private float mRelativeScale;

    /** Each card below the top one sits this much higher than the card above it. */
    public SwipeDecor setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        return this;
    }

    /** Each card below the top one is this much smaller than the card above it. */
    public SwipeDecor setRelativeScale(float relativeScale) {
        mRelativeScale = relativeScale;
        return this;
    }

    int getPaddingTop() {
        return mPaddingTop;
    }

    float getRelativeScale() {
        return mRelativeScale;
    }
}
