/*
 * Shows the country code list in the single fragment host and waits on the event bus for
 * CloseSelectCountryUI. It then closes with RESULT_OK and no data attached, so the caller learns
 * only that a choice was made, not which one.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.CloseSelectCountryUI;
import com.renrafen.vending.ui.fragment.SelectCountryCodeFragment;
import com.squareup.otto.Subscribe;

/**
 * Hosts the country code list. The fragment keeps the chosen code and posts CloseSelectCountryUI,
 * which closes this screen with RESULT_OK.
 */
public class SelectCountryCodeActivity extends SingleFragmentNoFullScreenActivity {

    protected Fragment createFragment(int pos) {
        return SelectCountryCodeFragment.newInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration lasts from onResume to onPause only. A close event posted while the
        // screen is paused is not received, and the screen stays open.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Subscribe
    public void onCloseSelectCountryUI(CloseSelectCountryUI event) {
        // No intent is attached, so the result carries no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return SelectCountryCodeFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
