/*
 * Shows the loyalty info fragment under a transparent toolbar with a blue back arrow and an empty
 * title styled in the gilroy_regular font. The up arrow first looks for a visible fragment tagged
 * "NewLoyaltyTutorialFragment": if one is shown, it takes a normal back step; otherwise it closes
 * the screen with RESULT_CANCELED. Back presses keep the default handling. Confirming the
 * cancel-session dialog posts ConfirmCancelLoyaltyEvent on the shared event bus.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ConfirmCancelLoyaltyEvent;
import com.renrafen.vending.ui.fragment.LoyaltyInfoFragment;
import com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial.NewLoyaltyTutorialFragment;
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan;
import com.renrafen.vending.ui.widget.dialogs.CancelLoyaltySessionConfirmDialog;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt entry point whose base class is SingleFragmentActivity.
 */
@AndroidEntryPoint(SingleFragmentActivity.class)
public class LoyaltyInfoActivity extends Hilt_LoyaltyInfoActivity implements ErrorDialog.ErrorDialogListener, CancelLoyaltySessionConfirmDialog.CancelLoyaltySessionConfirmListener {

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow_blue);
        getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);

        Typeface newTypeface = ResourcesCompat.getFont(this, R.font.gilroy_regular);
        SpannableStringBuilder SS = new SpannableStringBuilder("");
        // The text is empty, so the span covers 0 to 0; SPAN_EXCLUSIVE_INCLUSIVE would stretch it
        // over text appended at the end.
        SS.setSpan (new CustomTypefaceSpan("", newTypeface), 0, SS.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        changeToolbarBackground(R.color.transparent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The fragment is found only by tag and cast without a type check; when no tutorial is
        // attached, the result is null, which the test below handles.
        NewLoyaltyTutorialFragment fragment = (NewLoyaltyTutorialFragment)getSupportFragmentManager().findFragmentByTag("NewLoyaltyTutorialFragment");

        if (item.getItemId() == android.R.id.home) {
            if (fragment != null && fragment.isVisible()) {
                // the tutorial is on screen: go back from it instead of closing
                super.onBackPressed();
            } else {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        // Reached for other items, and also after the tutorial back step, because that branch does
        // not return early.
        return super.onOptionsItemSelected(item);
    }

    protected Fragment createFragment(int pos) {
        return new LoyaltyInfoFragment();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return LoyaltyInfoFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    public void onDismiss(ErrorDialog dialog) {

    }

    @Override
    public void onBackPressed() {
        // Unlike the up arrow, back sets no result before the default handling.
        super.onBackPressed();


    }

    @Override
    public void onConfirm() {
        // Only posts the event; subscribers on the bus decide what confirming means.
        BusManager.getInstance().post(new ConfirmCancelLoyaltyEvent());
    }

    @Override
    public void onCancel() {

    }
}
