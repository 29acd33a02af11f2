/*
 * Stand-in for PlaceHolderView's SwipeViewBuilder (com.mindorks.placeholderview), a view library that no registry
 * here serves: sets how many cards a SwipePlaceHolderView shows and how they are stacked. Only the members the app
 * calls.
 */
package com.mindorks.placeholderview;

public class SwipeViewBuilder<S extends SwipePlaceHolderView> {

    private final S mSwipeView;

    SwipeViewBuilder(S swipeView) {
        mSwipeView = swipeView;
    }

    public SwipeViewBuilder<S> setDisplayViewCount(int displayViewCount) {
        mSwipeView.setDisplayViewCount(displayViewCount);
        return this;
    }

    public SwipeViewBuilder<S> setSwipeDecor(SwipeDecor swipeDecor) {
        mSwipeView.setSwipeDecor(swipeDecor);
        return this;
    }
}
