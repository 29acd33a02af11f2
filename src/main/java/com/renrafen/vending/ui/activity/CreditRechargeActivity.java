/*
 * Hosts CreditRechargeFragment under a titled toolbar and receives the results of the payment
 * screens the fragment starts on this activity. A successful checkout or transaction is handed to
 * the matching payment manager to finalize. Every other outcome posts a reset event through
 * BusManager so the recharge screen can start over. Results for other request codes only reach the
 * superclass.
 */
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
import com.renrafen.vending.manager.eventbus.event.CloudpaymentsUIReset;
import com.renrafen.vending.manager.payments.AdyenManager;
import com.renrafen.vending.manager.payments.CloudpaymentsManager;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.fragment.CreditRechargeFragment;

import io.realm.Realm;
import ru.cloudpayments.sdk.configuration.CloudpaymentsSDK;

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
            // The navigation arrow calls onBackPressed, so leaving by the arrow follows the same
            // path as the system back button.
            setToolbarNavigationListener(mToolbar, v -> onBackPressed());
        }
    }

    /**
     * The fragment opens Adyen's checkout screen on this activity (FROM_REQUEST_CODE_CHECKOUT), so its
     * result comes here: a payment result is finalized; otherwise the recharge screen, back in front,
     * is reset. CloudPayments' screen for a new card (FROM_CLOUD_PAYMENTS_PAY) is opened on it too: its succeeded
     * transaction is finalized by its id (the finalize request's transactionId; a saved card's goes by its token);
     * otherwise the recharge screen is reset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CreditRechargeFragment.FROM_REQUEST_CODE_CHECKOUT) {
            if (resultCode == RESULT_OK) {
                // Passes the payment result parcel from the checkout intent to AdyenManager, whose
                // instance is obtained with this activity as the context.
                AdyenManager.getInstance(this).finalizeAdyenPayment(data.getParcelableExtra(PaymentMethodHandler.RESULT_PAYMENT_RESULT));
            } else {
                // The reset is posted to the main looper instead of being sent at once, so
                // subscribers run on the main thread after onActivityResult has returned.
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new AdyenUIReset()));
            }
        } else if (requestCode == CreditRechargeFragment.FROM_CLOUD_PAYMENTS_PAY) {
            // When no intent comes back, status stays null and the result falls into the reset
            // branch.
            Object status = data == null ? null : data.getSerializableExtra(CloudpaymentsSDK.IntentKeys.TransactionStatus.name());
            // Java enum deserialization yields the same constant, so the identity comparison with
            // Succeeded holds for a returned status.
            if (resultCode == RESULT_OK && status == CloudpaymentsSDK.TransactionStatus.Succeeded) {
                // The id is read as an int, defaulting to 0 when absent, and widened to long for
                // the finalize call.
                long transactionId = data.getIntExtra(CloudpaymentsSDK.IntentKeys.TransactionId.name(), 0);
                // The Realm stays open for the whole finalize call, so the wallet entity is read
                // while it is still live.
                try (Realm realm = Realm.getDefaultInstance()) {
                    WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                    // Sends the transaction id along with the current wallet's currency code,
                    // credit and brand; the two null arguments are left unset on this path.
                    CloudpaymentsManager.INSTANCE.finalizeCloudpaymentsPayment(this, null, transactionId, wallet.getWalletCurrencyCode(),
                            wallet.getWalletCredit(), wallet.getWalletBrand(), null);
                }
            } else {
                new Handler(Looper.getMainLooper()).post(() -> BusManager.getInstance().post(new CloudpaymentsUIReset()));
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
