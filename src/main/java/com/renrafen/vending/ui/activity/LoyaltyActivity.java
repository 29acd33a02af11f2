/*
 * Shows the loyalty fragment under a transparent, untitled toolbar and turns the results of the
 * screens it launches into its own result codes for the caller. Back and the up arrow both close
 * it with result code 2. Touch input is switched back on through ViewUtil on every resume, and
 * error dialog dismissals need no action.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.LoyaltyFragment;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;

import dagger.hilt.android.AndroidEntryPoint;
import com.renrafen.vending.util.ViewUtil;

/**
 * Hilt entry point whose base class is SingleFragmentActivity.
 */
@AndroidEntryPoint(SingleFragmentActivity.class)
public class LoyaltyActivity extends Hilt_LoyaltyActivity implements ErrorDialog.ErrorDialogListener {

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every return to the foreground, for example after a launched screen closes, so
        // touches work again whenever the screen is shown.
        ViewUtil.enableDisableTouchInView(this, true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
        // An empty title and a transparent background leave the bar showing only the up arrow over
        // the content.
        getSupportActionBar().setTitle("");
        changeToolbarBackground(R.color.transparent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                //  qui intercetto il click sulla freccia back

                setResult(2);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected Fragment createFragment(int pos) {
        return new LoyaltyFragment();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return LoyaltyFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 and 3 from request FROM_LOYALTY are passed through to the caller, while 2
        // is reported as RESULT_OK; other codes keep this screen open.
        if (requestCode == LoyaltyFragment.FROM_LOYALTY) {
            switch (resultCode){
                case 1:
                case 3:
                    setResult(resultCode);
                    finish();

                    break;
                case 2:
                    setResult(RESULT_OK);
                    finish();

                    break;
            }

        } else if (requestCode == LoyaltyFragment.FROM_LOYALTY_INFO) {

            // From FROM_LOYALTY_INFO, only code 2 closes this screen, and the caller sees
            // RESULT_OK.
            switch (resultCode){
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else if (requestCode == 3) {

            // Request code 3 forwards code 2 unchanged, the same code that back and home use here.
            switch (resultCode){
                case 2:
                    setResult(resultCode);
                    finish();
                    break;
            }
        }
    }

    /**
     * Dismissing an error dialog needs no action here.
     */
    @Override
    public void onDismiss(ErrorDialog dialog) { }

    @Override
    public void onBackPressed() {
        // Back ignores the fragment back stack and always exits with code 2, like the up arrow.
        setResult(2);
        finish();
    }
}
