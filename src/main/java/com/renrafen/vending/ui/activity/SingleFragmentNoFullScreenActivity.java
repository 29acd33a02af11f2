/*
 * Same single fragment host, but it inflates activity_single_no_fullscreen_fragment instead of the
 * default layout.
 */
package com.renrafen.vending.ui.activity;

import com.renrafen.vending.R;

/**
 * SingleFragmentActivity on the layout whose content stays below the status bar.
 */
public abstract class SingleFragmentNoFullScreenActivity extends SingleFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_single_no_fullscreen_fragment;
    }
}
