/*
 * Shows the loyalty conversion table in LoyaltyTableConversionFragment under a toolbar with the
 * same page title and an up arrow that finishes the activity.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.LoyaltyTableConversionFragment;

/**
 * The loyalty conversion table: how many stars a spend earns. Opened from the loyalty info screen.
 */
public class LoyaltyTableConversionActivity extends SingleFragmentActivity {

    protected Fragment createFragment(int pos) {
        // The position is ignored: the fragment always gets the fixed key "LOYALTY_TUTORIAL" and
        // the localized page title, so the toolbar and the fragment show the same string.
        return LoyaltyTableConversionFragment.newInstance("LOYALTY_TUTORIAL", getString(R.string.loyalty_table_conv_page_title));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loyalty_table_conversion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow, its label and the title are set only when the layout provides an action
        // bar; without one the screen has no up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
            setToolbarTitle(getString(R.string.loyalty_table_conv_page_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen directly, without going through onBackPressed; any other item
        // falls through to the base handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getFragmentTag(int pos) {
        return LoyaltyTableConversionFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
