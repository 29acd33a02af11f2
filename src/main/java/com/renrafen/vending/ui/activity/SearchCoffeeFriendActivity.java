/*
 * Opens the coffee friend search in the no-fullscreen single fragment host. It passes the whole
 * launch extras bundle to the fragment and gives the toolbar an up arrow that acts like the back
 * button.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.ui.fragment.SearchCoffeeFriendFragment;

/**
 * Hosts the coffee friend search cards, from the CLUB_CARDS, CLUB_NAME and CLUB_ID extras.
 */
public class SearchCoffeeFriendActivity extends SingleFragmentNoFullScreenActivity {

    protected Fragment createFragment(int pos) {
        // The extras are passed on untouched; an activity started without extras passes null here.
        return SearchCoffeeFriendFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // mToolbar is set by the base onCreate, so this has to come after super.onCreate.
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    @Override
    protected String getFragmentTag(int pos) {
        return SearchCoffeeFriendFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
