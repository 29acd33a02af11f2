package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.CreditRechargeFragment;

/**
 * Hosts the credit recharge outside the main page; the fragment closes it when the recharge ends.
 */
public class CreditRechargeActivity extends SingleFragmentNoFullScreenActivity {

    // -1: no credit package chosen in advance.
    protected Fragment createFragment(int pos) {
        return CreditRechargeFragment.newInstance(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarTitle(getString(R.string.credit_recharge));
            getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    @Override
    protected String getFragmentTag(int pos) {
        return CreditRechargeFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
