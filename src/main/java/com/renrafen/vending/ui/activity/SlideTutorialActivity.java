/*
 * Shows the tutorial slideshow in the shared single-fragment layout. It skips the toolbar and NFC
 * handling of SingleFragmentActivity.
 */
package com.renrafen.vending.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.SlideTutorialFragment;

/**
 * Hosts the slideshow tutorial chosen by the SCREEN_TYPE extra; the fragment (a platform fragment)
 * sets the result and closes it.
 */
public class SlideTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // On re-creation the platform fragment manager restores the fragment itself, so the
        // fragment is added only on first start.
        if (savedInstanceState == null) {
            // This uses the platform getFragmentManager, not the support one, because
            // SlideTutorialFragment is a platform fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SlideTutorialFragment.newInstance(), SlideTutorialFragment.TAG)
                    .commit();
        }
    }
}
