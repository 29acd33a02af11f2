/*
 * Shows a loyalty reward's detail in a single-fragment host. The base activity gets the fragment
 * from createFragment and tags it with getFragmentTag. onCreate turns the toolbar into a
 * transparent, untitled bar with a back arrow. Both the up button and the unlock result close the
 * activity.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.CatalogItemDetailFragment;

/**
 * Detail of one loyalty reward, opened from the loyalty screens. The launching intent's extras
 * (CATALOG_ITEM_ID, CATALOG_ITEM_TYPE, USER_CATALOG_POINTS) become the fragment's arguments.
 */
public class CatalogItemDetailActivity extends SingleFragmentActivity {

    protected Fragment createFragment(int pos) {
        CatalogItemDetailFragment fragment = new CatalogItemDetailFragment();
        // The extras are copied into a new Bundle, so the fragment does not share the intent's
        // own. With no extras the fragment gets an empty bundle rather than null arguments.
        fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment shows its own title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
            getSupportActionBar().setTitle("");
        }
        changeToolbarBackground(R.color.transparent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes this activity instead of navigating to a parent, so it returns to
            // whichever screen opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getFragmentTag(int pos) {
        return CatalogItemDetailFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0: the success animation after an unlock has ended; the reward is taken, so the
        // detail closes and the catalog behind it reloads.
        if (requestCode == 0) {
            // RESULT_OK tells the opener to reload. Request 0 closes the detail whatever result
            // code the child returned.
            setResult(RESULT_OK);
            finish();
        }
    }
}
