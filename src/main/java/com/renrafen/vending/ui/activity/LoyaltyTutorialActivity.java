/*
 * Shows LoyaltyTutorialFragment under a toolbar with the tutorial title and an up arrow that
 * finishes the activity.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.LoyaltyTutorialFragment;

/**
 * The loyalty rules. The fragment reads the screen type to fetch from this activity's intent
 * extra "SCREEN_TYPE".
 */
public class LoyaltyTutorialActivity extends SingleFragmentActivity {

    protected Fragment createFragment(int pos) {
        // newInstance takes no arguments, so the position is dropped and the fragment gets nothing
        // from this method.
        return LoyaltyTutorialFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The content description gives the up arrow a spoken label, going back to the
            // previous page.
            getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
            setToolbarTitle(getString(R.string.loyalty_tutorial_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity at once; any other menu item falls through to the
        // base handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getFragmentTag(int pos) {
        return LoyaltyTutorialFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
