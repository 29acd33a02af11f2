/*
 * Shows the loyalty settings screen, with three tappable cards and a switch for cancelling loyalty
 * enrollment. The rules card opens the tutorial activity, the conversion card opens the conversion
 * table activity, and the stars card swaps a tutorial fragment into the host container. Each card
 * first checks for an internet connection and shows a no-connection dialog instead when offline.
 * Turning the switch on asks for confirmation; confirming, or a ConfirmCancelLoyaltyEvent arriving
 * on the bus while resumed, runs cancelLoyaltySession, which tracks the choice and sends the
 * cancel request through callCancelSession. A spinner overlay covers the request, and on success a
 * dialog lets the user close the host activity with result code 2.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ConfirmCancelLoyaltyEvent;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.activity.LoyaltyTableConversionActivity;
import com.renrafen.vending.ui.activity.LoyaltyTutorialActivity;
import com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial.NewLoyaltyTutorialFragment;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.CancelLoyaltySessionConfirmDialog;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.network.SmartVendingClient;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

public class LoyaltyInfoFragment extends TrackedFragment {

    public static final String TAG = "LoyaltyInfoFragment";

    private int mLoyaltyGetInfo;

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Full-screen loading overlay toggled only through showTransparentLoading. It is assigned in
     * onCreateView, so it must not be toggled before the view exists.
     */
    private View spinnerContainer;
    /**
     * Checked means "cancel requested". The code puts it back to unchecked on every path (offline,
     * dialog cancel, after confirm), so it never stays on.
     */
    private SwitchCompat mDeleteLoyaltySwitch;

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_LoyaltyInfoFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so onConfirmCancelLoyaltyEvent is delivered only
        // while the fragment is resumed.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending cancel request here keeps its callbacks from touching the spinner
        // or dialogs after the views are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info_loyalty, container, false);

        ConstraintLayout rulesContainer = view.findViewById(R.id.rules_container);
        ConstraintLayout tutorialStarsContainer = view.findViewById(R.id.tutorial_stars_container);
        ConstraintLayout conversionTableCardContainer = view.findViewById(R.id.conversion_table_card_container);
        spinnerContainer = view.findViewById(R.id.spinnerContainer);
        mDeleteLoyaltySwitch = view.findViewById(R.id.delete_loyalty_switch);

        // Runs on every view creation, so coming back to this screen from the back stack logs the
        // page again.
        AnalyticsManager.getInstance(requireContext()).trackLoyaltySettingsPage(requireActivity());

        rulesContainer.setOnClickListener(view1 -> goToTutorial());

        conversionTableCardContainer.setOnClickListener(view1 -> {
            // The connection is checked at tap time, so the activity is never started while
            // offline.
            if (!OSUtils.hasInternetConnection(getActivity())) {
                AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(), new Alert.FullscreenWithMessage(
                        R.string.notice_dialog_title,
                        getString(R.string.error_no_internet_connection),
                        R.string.generic_close,
                        null,
                        null,
                        null
                ), null);
                return;
            }

            Intent conversionTableActivity = new Intent(getActivity(), LoyaltyTableConversionActivity.class);
            new Bundle();
            startActivity(conversionTableActivity);
        });

        tutorialStarsContainer.setOnClickListener(view1 -> {
            if (!OSUtils.hasInternetConnection(getActivity())) {
                // Unlike the other cards, this one uses showFullScreenErrorDialog with a fixed
                // code string as its last argument, rather than an Alert.FullscreenWithMessage.
                AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(), R.string.notice_dialog_title,
                        getString(R.string.error_no_internet_connection), R.string.generic_close, null, null, null, "1001");
                return;
            }
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            NewLoyaltyTutorialFragment newLoyaltyTutorialFragment = NewLoyaltyTutorialFragment.newInstance();
            // Replacing the fragment in the host's fragmentContainer and adding it to the back
            // stack under the same tag lets Back return to this settings screen.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, newLoyaltyTutorialFragment, "NewLoyaltyTutorialFragment")
                    .addToBackStack("NewLoyaltyTutorialFragment")
                    .commit();
        });

        mDeleteLoyaltySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the off-to-on change does anything. Unchecking, including the programmatic
            // resets below, calls this listener again with false and falls through.
            if (isChecked) {
                if (!OSUtils.hasInternetConnection(getActivity())) {
                    // The switch is checked at this point, so this turns it back off. The listener
                    // then runs again with false and does nothing.
                    mDeleteLoyaltySwitch.setChecked(!mDeleteLoyaltySwitch.isChecked());

                    AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(), new Alert.FullscreenWithMessage(
                            R.string.notice_dialog_title,
                            getString(R.string.error_no_internet_connection),
                            R.string.generic_close,
                            null,
                            null,
                            null
                    ), null);
                } else {

                    // Check if a dialog is already showing.
                    if (getFragmentManager().findFragmentByTag(CancelLoyaltySessionConfirmDialog.TAG) == null) {

                        // Confirm starts the cancellation, and Cancel turns the switch back off.
                        // The null last argument means no dialog code is passed.
                        AlertDialogManager.INSTANCE.showFullScreenErrorDialog(requireActivity(), R.string.notice_dialog_title,
                                getString(R.string.cancel_loyalty_message), R.string.generic_confirm_button,
                                () -> {
                                    cancelLoyaltySession();
                                    return Unit.INSTANCE;
                                }, R.string.generic_cancel_button,
                                () -> {
                                    mDeleteLoyaltySwitch.setChecked(false);
                                    return Unit.INSTANCE;
                                }, null);
                    }
                }
            }
        });


        return view;
    }

    private void cancelLoyaltySession() {
        // The new loyalty state is tracked as "false" before the server request is made, so it is
        // logged even if the request later fails.
        AnalyticsManager.getInstance(requireContext()).trackServicesLoyalty("false");
        // The spinner is shown before callCancelSession runs; that call hides it again when it
        // only shows the offline dialog.
        showTransparentLoading(true);
        // This call hides the spinner itself, either at once when offline or when the request
        // terminates.
        callCancelSession();
        // The switch is reset straight away, while the request is still running, so its state does
        // not reflect the server result.
        mDeleteLoyaltySwitch.setChecked(false);

    }

    private void callCancelSession() {
        // This is a second connectivity check, using NetworkConnectionMonitor rather than OSUtils.
        // Retry calls this method again, so each press re-checks the connection before trying the
        // request.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            showTransparentLoading(false);
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(), R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version), R.string.retry,
                    () -> {
                        callCancelSession();
                        return Unit.INSTANCE;
                    }, null, null, null
            );
        } else {
            // The subscription is held in disposables, which are cleared in onDestroyView, so
            // it is tied to the view lifecycle.
            disposables.add(
                    SmartVendingClient.INSTANCE.loyaltyCancelSession(requireContext())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe((subscription) -> showTransparentLoading(true))
                            .doOnTerminate(() -> showTransparentLoading(false))
                            .doOnError(throwable -> showTransparentLoading(false))
                            .subscribe(
                                    () -> {
                                        // doOnTerminate also hides the spinner. Hiding it twice is
                                        // harmless, since it only sets the visibility to GONE.
                                        showTransparentLoading(false);
                                        // The disabled event is tagged with the brand of the
                                        // current wallet, as read from UserWalletDAO.
                                        AnalyticsManager.getInstance(requireContext())
                                                .logLoyaltyDisabledEvent(UserWalletDAO.getCurrentWalletBrand());
                                        AlertDialogManager.INSTANCE.showFullScreenHappyDialog(
                                                requireActivity(), R.string.loyalty_cancel_request_ok_title,
                                                getString(R.string.loyalty_cancel_request_ok_message),
                                                R.string.generic_close,
                                                () -> {
                                                    // This runs only when the success dialog's close
                                                    // button is pressed. The host activity then receives
                                                    // result code 2 and is closed.
                                                    requireActivity().setResult(2);
                                                    requireActivity().finish();
                                                    return Unit.INSTANCE;
                                                }, null, null
                                        );
                                    },
                                    throwable -> showTransparentLoading(false)
                            )
            );
        }
    }

    /**
     * Opens the rules tutorial activity, but only when online. The "SCREEN_TYPE" extra is the key
     * LoyaltyTutorialFragment reads from its activity's intent to choose which content to fetch.
     */
    private void goToTutorial() {
        if (!OSUtils.hasInternetConnection(getActivity())) {

            AlertDialogManager.INSTANCE.showNewAlertDialog(requireActivity(), new Alert.FullscreenWithMessage(
                    R.string.notice_dialog_title,
                    getString(R.string.error_no_internet_connection),
                    R.string.generic_close,
                    null,
                    null,
                    null
            ), null);
            return;
        }
        Intent loyaltyTutorialActivity = new Intent(getActivity(), LoyaltyTutorialActivity.class);
        loyaltyTutorialActivity.putExtra("SCREEN_TYPE", "LOYALTY_TUTORIAL");
        // Starts the activity from the host activity rather than from the fragment, so any result
        // would go to the host.
        getActivity().startActivity(loyaltyTutorialActivity);

    }

    /**
     * Runs the cancel path directly, skipping the switch and its confirmation dialog. Whoever
     * posts the event is expected to have confirmed already.
     */
    @Subscribe
    public void onConfirmCancelLoyaltyEvent(ConfirmCancelLoyaltyEvent event) {
        cancelLoyaltySession();
    }

    private void showTransparentLoading(boolean shouldShow) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and does not
        // intercept touches.
        spinnerContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
}
