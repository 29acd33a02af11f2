package com.renrafen.vending.ui.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.ui.fragment.SlideTutorialFragment;

/**
 * Hosts the slideshow tutorial chosen by the SCREEN_TYPE extra; the fragment sets the result and
 * closes it.
 */
public class SlideTutorialActivity extends SingleFragmentActivity {

    protected Fragment createFragment(int pos) {
        return SlideTutorialFragment.newInstance();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return SlideTutorialFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }
}
