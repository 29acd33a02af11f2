package com.renrafen.vending.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.adyen.checkout.core.PaymentMethodHandler;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.AdyenUIReset;
import com.renrafen.vending.manager.payments.AdyenManager;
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

    /**
     * The fragment opens Adyen's checkout screen on this activity (FROM_REQUEST_CODE_CHECKOUT), so its
     * result comes here: a payment result is finalized; otherwise the recharge screen, back in front,
     * is reset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CreditRechargeFragment.FROM_REQUEST_CODE_CHECKOUT) {
            if (resultCode == RESULT_OK) {
                AdyenManager.getInstance(this).finalizeAdyenPayment(data.getParcelableExtra(PaymentMethodHandler.RESULT_PAYMENT_RESULT));
            } else {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new AdyenUIReset()));
            }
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
