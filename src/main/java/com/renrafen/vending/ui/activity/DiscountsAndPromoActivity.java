/*
 * Shows DiscountsAndPromoFragment inside the base single-fragment screen and passes the position
 * through to it, with a toolbar up arrow that acts like the back key.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.ui.fragment.DiscountsAndPromoFragment;

/**
 * Hosts the discounts and promotions of the current wallet.
 */
public class DiscountsAndPromoActivity extends SingleFragmentNoFullScreenActivity {

    protected Fragment createFragment(int pos) {
        // Each call builds a new fragment for the given position, while getFragmentTag returns one
        // tag whatever pos is.
        return DiscountsAndPromoFragment.newInstance(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation icon runs the same path as the system back key, so both leave the
            // screen the same way.
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    @Override
    protected String getFragmentTag(int pos) {
        return DiscountsAndPromoFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
