/*
 * Hosts one payment fragment and passes the launching intent's merchant, amount, multiplier,
 * currency, order number and from_gpay flag to it as arguments. Back presses and the toolbar arrow
 * both go through onBackPressed, where the fragment can refuse to let the screen close. When
 * request RC_GOOGLE_PAY returns, the first attached fragment judges the outcome; if it reports the
 * flow as not completed, the screen returns RESULT_CANCELED with the received data and closes.
 */
package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renrafen.vending.R;
import com.renrafen.vending.ui.fragment.FondyPaymentFragment;

public class FondyPaymentActivity extends SingleFragmentNoFullScreenActivity {

    /**
     * Intent extra keys, reused as keys in the fragment's arguments, except ORDER_NUMBER, which is
     * stored there under "order_n".
     */
    public static final String AMOUNT = "amount";
    public static final String AMOUNT_MULTIPLIER = "amount_multiplier";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String CURRENCY = "currency";
    public static final String ORDER_NUMBER = "order_number";
    public static final String PAYMENT_SYSTEM = "payment_system";
    public static final String FROM_GPAY = "from_gpay";

    public static final int FONDY_PAY_RC = 807;
    /**
     * Request code compared in onActivityResult; it is not started from this class.
     */
    private static final int RC_GOOGLE_PAY = 100500;

    protected Fragment createFragment(int pos) {
        Fragment fragment = FondyPaymentFragment.newInstance();
        if(getIntent() != null) {
            Bundle extras = new Bundle();
            // Missing int extras become -1 for merchant and amount and 1 for the multiplier, so an
            // intent with amount 250 and no multiplier reaches the fragment as 250 with multiplier
            // 1.
            extras.putInt(MERCHANT_ID, getIntent().getIntExtra(MERCHANT_ID, -1));
            extras.putInt(AMOUNT, getIntent().getIntExtra(AMOUNT, -1));
            extras.putInt(AMOUNT_MULTIPLIER, getIntent().getIntExtra(AMOUNT_MULTIPLIER, 1));
            extras.putString(CURRENCY, getIntent().getStringExtra(CURRENCY));
            // The key changes here, so the fragment must read "order_n" rather than ORDER_NUMBER.
            extras.putString("order_n", getIntent().getStringExtra(ORDER_NUMBER));
            extras.putBoolean(FROM_GPAY, getIntent().getBooleanExtra(FROM_GPAY, false));

            fragment.setArguments(extras);
        }
        return fragment;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolbarTitle(getString(R.string.credit_recharge));
            getSupportActionBar().setHomeActionContentDescription(R.string.back_to_prev_page);
            setToolbarNavigationListener(mToolbar, v -> {
                onBackPressed();
            });
        }
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(FondyPaymentFragment.TAG);
        if(frag instanceof FondyPaymentFragment) {
            // When the fragment answers false, the back event is consumed and the screen stays
            // open.
            if(!((FondyPaymentFragment) frag).canBackPress()) return;
        }
        super.onBackPressed();
    }

    @Override
    protected String getFragmentTag(int pos) {
        return FondyPaymentFragment.TAG;
    }

    @Override
    protected Activity getActivityForDispatch() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == RC_GOOGLE_PAY) {
            // Only the first fragment in the manager's list is asked; when it is another type or
            // reports completion, the activity stays open.
            if(getSupportFragmentManager().getFragments().get(0) instanceof FondyPaymentFragment &&
            ! ((FondyPaymentFragment) getSupportFragmentManager().getFragments().get(0)).hasGooglePlayCompleted(resultCode, data)) {
                setResult(RESULT_CANCELED, data);
                finish();
            }
        }
    }
}
