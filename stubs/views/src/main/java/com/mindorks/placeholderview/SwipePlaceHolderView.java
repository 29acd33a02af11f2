/*
 * Stand-in for PlaceHolderView's SwipePlaceHolderView (com.mindorks.placeholderview), a view library that no
 * registry here serves: a stack of cards, each drawn from its class's @Layout with its @View fields set, of which
 * the first added is on top. At most the display count is shown; a card's @Resolve method runs when it is shown.
 * doSwipe takes the top card off and runs its @SwipeIn or @SwipeOut method. Only the members the app calls
 * (swiping by touch is not made).
 */
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {

    private final List<Object> mShown = new ArrayList<>();
    private final List<android.view.View> mShownViews = new ArrayList<>();
    private final List<Object> mPending = new ArrayList<>();
    private int mDisplayViewCount = 20;
    private SwipeDecor mSwipeDecor = new SwipeDecor();

    public SwipePlaceHolderView(Context context) {
        super(context);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeViewBuilder<SwipePlaceHolderView> getBuilder() {
        return new SwipeViewBuilder<>(this);
    }

    void setDisplayViewCount(int displayViewCount) {
        mDisplayViewCount = displayViewCount;
    }

    void setSwipeDecor(SwipeDecor swipeDecor) {
        mSwipeDecor = swipeDecor;
    }

    /** Adds a card below the others; it is shown at once while fewer than the display count are. */
    public <T> SwipePlaceHolderView addView(T resolver) {
        mPending.add(resolver);
        showPending();
        return this;
    }

    /** Takes the top card off and runs its @SwipeIn (swipeIn) or @SwipeOut method; the next card is shown. */
    public void doSwipe(boolean swipeIn) {
        if (mShown.isEmpty()) {
            return;
        }
        Object resolver = mShown.remove(0);
        super.removeView(mShownViews.remove(0));
        showPending();
        invoke(resolver, swipeIn ? SwipeIn.class : SwipeOut.class);
    }

    /** Takes every card off, shown or waiting. */
    @Override
    public void removeAllViews() {
        mShown.clear();
        mShownViews.clear();
        mPending.clear();
        super.removeAllViews();
    }

    private void showPending() {
        while (mShown.size() < mDisplayViewCount && !mPending.isEmpty()) {
            Object resolver = mPending.remove(0);
            android.view.View view = LayoutInflater.from(getContext())
                    .inflate(resolver.getClass().getAnnotation(Layout.class).value(), this, false);
            for (Field field : resolver.getClass().getDeclaredFields()) {
                View bind = field.getAnnotation(View.class);
                if (bind != null) {
                    try {
                        field.setAccessible(true);
                        field.set(resolver, view.findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            mShown.add(resolver);
            mShownViews.add(view);
            // the first card is drawn last, so on top
            super.addView(view, 0);
            invoke(resolver, Resolve.class);
        }
        for (int i = 0; i < mShownViews.size(); i++) {
            android.view.View view = mShownViews.get(i);
            view.setTranslationY(-i * mSwipeDecor.getPaddingTop());
            view.setScaleX(1 - i * mSwipeDecor.getRelativeScale());
            view.setScaleY(1 - i * mSwipeDecor.getRelativeScale());
        }
    }

    private static void invoke(Object resolver, Class<? extends Annotation> annotation) {
        for (Method method : resolver.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                try {
                    method.setAccessible(true);
                    method.invoke(resolver);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
