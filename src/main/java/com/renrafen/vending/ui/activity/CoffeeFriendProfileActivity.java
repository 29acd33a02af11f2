/*
 * Hosts CoffeeFriendProfileFragment, built from the launching intent's extras, under a toolbar
 * whose back arrow behaves like the system back button.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.ui.fragment.CoffeeFriendProfileFragment;

/**
 * Hosts a coffee friend's profile, from the CF_* extras the club rank gives.
 */
public class CoffeeFriendProfileActivity extends SingleFragmentNoFullScreenActivity {

    protected Fragment createFragment(int pos) {
        // The intent's extras go to the fragment as they are, not copied; they are null when the
        // intent carries none.
        return CoffeeFriendProfileFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The arrow is wired only when an action bar exists, and it routes to onBackPressed so
            // both ways back take the same path.
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    @Override
    protected String getFragmentTag(int pos) {
        return CoffeeFriendProfileFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
