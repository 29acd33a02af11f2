/*
 * Shows how many loyalty stars a given spend earns, filled from the server's rule detail for the
 * "LOYALTY_TUTORIAL" screen type. The request starts on every onResume and is cleared on every
 * onPause, so it reruns each time the screen comes back to the foreground, and a pending one is
 * dropped when it leaves. A response carrying both an amount and a star count fills the amount
 * label, the stars label and a pluralized sentence. A failed request shows one retry-style error
 * dialog. When offline, a dialog offers a retry that calls the fetch again.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import kotlin.Unit;

public class LoyaltyTableConversionFragment extends TrackedFragment {

    public static final String TAG = "LoyaltyTableConversionFragment";
    /**
     * These labels are looked up in onCreateView and are written only by the success callback of
     * getScreensRuleDetail.
     */
    private TextView amountText, starsText, ConversionTableText;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private View spinnerContainer;


    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_LoyaltyFirstAccessFragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch is issued before bus registration and on every resume, so the labels are
        // refreshed each time the screen returns.
        getScreensRuleDetail("LOYALTY_TUTORIAL", getContext());
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing here, rather than in onDestroyView, cancels a request still in flight whenever
        // the fragment pauses. The next onResume starts a new one.
        disposables.clear();
        BusManager.getInstance().unregister(this);
    }

    /**
     * Returns a fragment whose arguments bundle is empty.
     */
    public static LoyaltyTableConversionFragment newInstance(String screenType, String title) {
        LoyaltyTableConversionFragment fragment = new LoyaltyTableConversionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loyalty_table_conversion, container, false);
        spinnerContainer = view.findViewById(R.id.spinnerContainer);

        amountText = view.findViewById(R.id.necessaryExpense);
        starsText = view.findViewById(R.id.starNumber);
        ConversionTableText = view.findViewById(R.id.ConversionTableText);

        // Runs once per view creation, separately from the per-resume fetch.
        AnalyticsManager.getInstance(requireContext()).trackLoyaltyHelpPage(requireActivity());

        return view;
    }

    private void getScreensRuleDetail(String screenType, Context context) {
        // When offline, no request is made and the labels keep their layout defaults. Retry
        // re-enters this method with the same screen type and context.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(), R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version), R.string.retry,
                    () -> {
                        getScreensRuleDetail(screenType, context);
                        return Unit.INSTANCE;
                    }, null, null, null);
        } else {

            disposables.add(
                    SmartVendingClient.INSTANCE.getScreenRuleDetail(context, screenType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe((subscription) -> showTransparentLoading(true))
                            .doOnTerminate(() -> showTransparentLoading(false))
                            .doOnError(throwable -> showTransparentLoading(false))
                            .subscribe(
                                    screenRuleDetail -> {
                                        showTransparentLoading(false);

                                        // If either field is missing, the labels are left
                                        // untouched, with no message shown.
                                        if (screenRuleDetail.getAmount() != null && screenRuleDetail.getStars() != null) {
                                            starsText.setText(screenRuleDetail.getStars().toString());
                                            // The currency symbol comes from the current wallet's
                                            // currency code, read through the default Realm
                                            // instance.
                                            String symbol = WidgetUtil.getCurrencySymbolAsString(UserWalletDAO.getCurrentWallet(Realm.getDefaultInstance())
                                                    .getWalletCurrencyCode());
                                            // The amount goes through its string form into a
                                            // float, then is formatted to two decimals in the
                                            // default locale, with the symbol appended. For
                                            // example, 5 becomes "5.00" followed by the symbol,
                                            // and in comma-decimal locales 12.5 becomes "12,50".
                                            String amount = String.format("%.2f", Float.valueOf(screenRuleDetail.getAmount().toString())) + symbol;
                                            // The plural form is chosen by the star count, so 1
                                            // star can pick the singular text where the locale
                                            // defines it. The format arguments are the formatted
                                            // amount first and the star count second.
                                            String finalText = context.getResources().getQuantityString(R.plurals.new_loyalty_tutorial_coversion_table_text,
                                                    screenRuleDetail.getStars().intValue(), amount, screenRuleDetail.getStars().toString());
                                            ConversionTableText.setText(finalText);
                                            amountText.setText(amount);

                                        }
                                    }, (throwable) -> {
                                        showTransparentLoading(false);
                                        // The tag check means repeated failures, for example
                                        // across several resumes, never stack more than one error
                                        // dialog.
                                        if (getFragmentManager().findFragmentByTag("GENERIC_ERROR_RETRY") == null) {
                                            ErrorDialog.newInstance(getString(R.string.generic_temporary_error_retry), getString(R.string.notice_dialog_title))
                                                    .show(getFragmentManager(), "GENERIC_ERROR_RETRY");
                                        }
                                    }
                            )
            );
        }


    }

    private void showTransparentLoading(boolean shouldShow) {
        // The overlay is hidden with GONE, so it takes no space and does not block the labels
        // while hidden.
        spinnerContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }


}
