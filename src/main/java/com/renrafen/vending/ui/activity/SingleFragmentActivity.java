/*
 * Base for screens that show one fragment. onCreate inflates the layout from getLayoutResId and
 * makes the layout's toolbar the action bar when there is one. On first creation only, it adds the
 * fragment from createFragment(0) under getFragmentTag(0). Subclasses override getLayoutResId to
 * swap the layout, and the toolbar helpers do nothing when the layout has no toolbar.
 */
package com.renrafen.vending.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;

/**
 * Screen that hosts one fragment, made by createFragment and tagged by getFragmentTag, in
 * R.id.fragment_container of getLayoutResId(), with the layout's toolbar as action bar.
 */
public abstract class SingleFragmentActivity extends NfcIntentListenerActivity {

    /**
     * Null when the layout has no R.id.toolbar. It is set in onCreate, so subclasses can use it
     * only after super.onCreate.
     */
    protected Toolbar mToolbar;

    /**
     * This class calls it with 0 only, once, on first creation.
     */
    protected abstract Fragment createFragment(int pos);

    protected abstract String getFragmentTag(int pos);

    /**
     * Any layout returned here must contain R.id.fragment_container, or adding the fragment fails.
     */
    protected int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // After a re-creation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createFragment(0), getFragmentTag(0))
                    .commit();
        }
    }

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            // Without an action bar, which happens when the layout has no toolbar, the title is
            // silently dropped.
            getSupportActionBar().setTitle(title);
        }
    }

    protected void changeToolbarBackground(int colorResId) {
        if (mToolbar != null) {
            // colorResId is a color resource id resolved through ContextCompat, not a raw color
            // value.
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, colorResId));
        }
    }

    protected void setToolbarNavigationIcon(Toolbar toolbar, int iconResId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconResId);
        }
    }

    protected void setToolbarNavigationListener(Toolbar toolbar, View.OnClickListener listener) {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }
}
