/*
 * Builds a Cloudipsp client on the layout's web view with the merchant id argument. In card mode
 * it waits for the pay button. In Google Pay mode it hides the card controls and starts Google Pay
 * at once. Both paths build the same Order from the amount, multiplier, currency and order number
 * arguments. Cloudipsp calls back here: onGooglePayInitialized stores the GooglePayCall that
 * hasGooglePlayCompleted needs, and it is kept across re-creation in the saved state.
 * onPaidProcessed and onPaidFailure end the host activity, while showProgress sets the flag
 * canBackPress reads.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cloudipsp.android.Card;
import com.cloudipsp.android.CardInputView;
import com.cloudipsp.android.Cloudipsp;
import com.cloudipsp.android.CloudipspWebView;
import com.cloudipsp.android.Currency;
import com.cloudipsp.android.GooglePayCall;
import com.cloudipsp.android.Order;
import com.cloudipsp.android.Receipt;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.payments.FondyManager;
import com.renrafen.vending.ui.activity.FondyPaymentActivity;

import java.util.Locale;

/**
 * Pays the initialised Fondy order, by card (entered here) or by Google Pay (FROM_GPAY), with the
 * arguments FondyPaymentActivity copies from its intent. The host closes with RESULT_OK and the
 * payment system in "payment_system" when the gateway approves, with 1 when it does not, and with
 * RESULT_CANCELED when the user leaves.
 */
public class FondyPaymentFragment extends Fragment implements Cloudipsp.GooglePayCallback {

    public static final String TAG = FondyPaymentFragment.class.getSimpleName();

    /**
     * Request code with which Cloudipsp starts the Google Pay sheet from the activity.
     */
    private static final int RC_GOOGLE_PAY = 100500;
    /**
     * Equals Activity.RESULT_FIRST_USER, so it is distinct from RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    private static final int RESULT_PAYMENT_ERROR = 1;
    private static final String K_GOOGLE_PAY_CALL = "google_pay_call";

    private CardInputView mCardInput;
    private Button mPayButton;
    private View mProgress;
    private Cloudipsp mCloudipsp;
    private GooglePayCall mGooglePayCall;
    /**
     * True from showProgress(true) until a payment callback hides the progress again.
     */
    private boolean mPaymentInProgress;

    public static FondyPaymentFragment newInstance() {
        return new FondyPaymentFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fondy_payment, container, false);
        mCardInput = v.findViewById(R.id.fondyCardInput);
        mPayButton = v.findViewById(R.id.fondyPayButton);
        mProgress = v.findViewById(R.id.fondyProgress);
        CloudipspWebView webView = v.findViewById(R.id.fondyWebView);

        // requireArguments throws when the fragment was created without arguments.
        mCloudipsp = new Cloudipsp(requireArguments().getInt(FondyPaymentActivity.MERCHANT_ID), webView);

        if (savedInstanceState != null) {
            // Restores the call saved in onSaveInstanceState, which the Google Pay result still
            // needs after re-creation.
            mGooglePayCall = savedInstanceState.getParcelable(K_GOOGLE_PAY_CALL);
        }

        if (requireArguments().getBoolean(FondyPaymentActivity.FROM_GPAY)) {
            mCardInput.setVisibility(View.GONE);
            // Hidden but still present, so showProgress can keep toggling its enabled state.
            mPayButton.setVisibility(View.GONE);
            // Started once; after a re-creation the Google Pay result is still on its way.
            if (savedInstanceState == null) {
                payWithGooglePay();
            }
        } else {
            // Only card mode wires the button, so in Google Pay mode payment starts only from
            // onCreateView.
            mPayButton.setOnClickListener(view -> payWithCard());
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null when Google Pay has not been initialised, as in card mode.
        outState.putParcelable(K_GOOGLE_PAY_CALL, mGooglePayCall);
    }

    private Order createOrder() {
        Bundle args = requireArguments();
        FondyManager fondyManager = FondyManager.getInstance(requireContext());
        // The amount arrives in whole units; the gateway wants it times the server's multiplier.
        int amount = fondyManager.getFondyAmount(args.getInt(FondyPaymentActivity.AMOUNT), args.getInt(FondyPaymentActivity.AMOUNT_MULTIPLIER));
        // Currency.valueOf needs the currency argument to be exactly one of the enum's constant
        // names; any other string throws.
        Order order = new Order(amount, Currency.valueOf(args.getString(FondyPaymentActivity.CURRENCY)),
                args.getString("order_n"), getString(R.string.credit_recharge), null);
        // The device's language code, for example "it", is mapped by FondyManager to the language
        // the gateway page uses.
        order.setLang(fondyManager.getFondyLanguage(Locale.getDefault().getLanguage()));
        return order;
    }

    private void payWithCard() {
        Card card = mCardInput.confirm();
        // An invalid card is marked in the input and nothing is sent.
        if (card == null) return;
        // Shown before the request, so back and a second tap are blocked until a callback arrives.
        showProgress(true);
        mCloudipsp.pay(card, createOrder(), this);
    }

    private void payWithGooglePay() {
        showProgress(true);
        // Takes the activity, because the Google Pay sheet is started from it with RC_GOOGLE_PAY.
        mCloudipsp.googlePayInitialize(createOrder(), requireActivity(), RC_GOOGLE_PAY, this);
    }

    /**
     * Called by the host with the Google Pay sheet's result; false when the user did not pay there.
     */
    public boolean hasGooglePlayCompleted(int resultCode, Intent data) {
        // Passes the stored call, which is null if onGooglePayInitialized has not run and was not
        // restored.
        return mCloudipsp.googlePayComplete(resultCode, data, mGooglePayCall, this);
    }

    /**
     * Back is refused while the gateway is processing a payment.
     */
    public boolean canBackPress() {
        return !mPaymentInProgress;
    }

    @Override
    public void onGooglePayInitialized(GooglePayCall result) {
        // Kept for hasGooglePlayCompleted and for the saved instance state.
        mGooglePayCall = result;
    }

    @Override
    public void onPaidProcessed(Receipt receipt) {
        showProgress(false);
        // Only an approved receipt closes with RESULT_OK; any other status closes with the payment
        // error code.
        if (receipt.status == Receipt.Status.approved) {
            Intent data = new Intent();
            // The caller reads which payment system was used from this extra.
            data.putExtra(FondyPaymentActivity.PAYMENT_SYSTEM, receipt.paymentSystem);
            finishWith(Activity.RESULT_OK, data);
        } else {
            finishWith(RESULT_PAYMENT_ERROR, null);
        }
    }

    @Override
    public void onPaidFailure(Cloudipsp.Exception e) {
        showProgress(false);
        // A failed payment closes the same way as a receipt that was not approved.
        finishWith(RESULT_PAYMENT_ERROR, null);
    }

    private void finishWith(int resultCode, Intent data) {
        Activity activity = getActivity();
        // If the fragment is no longer attached, the result is dropped.
        if (activity == null) return;
        activity.setResult(resultCode, data);
        activity.finish();
    }

    private void showProgress(boolean show) {
        // The flag and the spinner always change together, so canBackPress matches what the user
        // sees.
        mPaymentInProgress = show;
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        // Disabled during a payment, so a second tap cannot send another pay request.
        mPayButton.setEnabled(!show);
    }
}
