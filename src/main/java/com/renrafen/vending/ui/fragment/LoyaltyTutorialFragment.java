/*
 * Fetches HTML for a screen type and shows it in a WebView. The screen type is taken from the host
 * activity's "SCREEN_TYPE" intent extra when the view is created. A progress bar is visible until
 * the content arrives. On success, the description of the entry at index 4 in the response is
 * Base64-encoded and loaded into the WebView. Any request error closes the host activity with
 * RESULT_CANCELED. When offline, a dialog offers a retry that repeats the fetch, and the
 * subscription is cleared with the view.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.ui.adapter.SlideshowSlideItem;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LoyaltyTutorialFragment extends TrackedFragment {

    public static final String TAG = "LoyaltyTutorialFragment";
    private WebView webView;
    private List<SlideshowSlideItem> itemList = new ArrayList<>();

    private ProgressBar mProgressBar;
    private int mGetScreensId;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected String getScreenName() {
        return null;
    }

    public static LoyaltyTutorialFragment newInstance() {
        Bundle bundle = new Bundle();
        LoyaltyTutorialFragment fragment = new LoyaltyTutorialFragment();
        // The arguments bundle is empty. The screen type comes from the activity intent instead.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late response from touching the WebView or progress bar after the
        // view is destroyed.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loyalty_tutorial, container, false);

        mProgressBar = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.loyalty_tutorial);

        // The progress bar is shown before the request starts and is hidden only by the success
        // callback.
        mProgressBar.setVisibility(View.VISIBLE);

        // When opened through LoyaltyInfoFragment.goToTutorial, this extra is "LOYALTY_TUTORIAL".
        getScreens(getActivity().getIntent().getStringExtra("SCREEN_TYPE"), requireContext());

        AnalyticsManager.getInstance(requireContext()).trackLoyaltyTermsPage(requireActivity());


        return view;
    }

    private void getScreens(String screenType, Context context) {
        // When offline, nothing is requested and the progress bar keeps spinning until Retry
        // succeeds.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(), R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version), R.string.retry,
                    () -> {
                        getScreens(screenType, context);
                        return Unit.INSTANCE;
                    }, null, null, null);
        } else {

            disposables.add(
                    SmartVendingClient.INSTANCE.getScreens(context, screenType)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe((subscription) -> {
                            })
                            .doOnTerminate(() -> {
                            })
                            .doOnError(throwable -> {
                            })
                            .subscribe(screensResponse -> {

                                        // Only the entry at index 4 (the fifth) of the returned
                                        // screens array is displayed.
                                        String unencodeHTML = screensResponse.getScreens()[4].getDescription();
                                        // getBytes uses the platform default charset. Base64 lets
                                        // loadData take the HTML as is, so characters such as '#'
                                        // or '%' are not treated as URL syntax. NO_PADDING drops
                                        // the trailing '=' characters.
                                        String body = Base64.encodeToString(unencodeHTML.getBytes(), Base64.NO_PADDING);
                                        webView.loadData(body, "text/html", "base64");
                                        // The WebView is made visible only once content is loaded,
                                        // while the progress bar is hidden.
                                        webView.setVisibility(View.VISIBLE);
                                        mProgressBar.setVisibility(View.GONE);

                                    }, throwable -> {
                                        // A failure shows no message. The host activity receives
                                        // RESULT_CANCELED with an empty Intent and is closed.
                                        Intent data = new Intent();
                                        getActivity().setResult(Activity.RESULT_CANCELED, data);
                                        getActivity().finish();
                                    }
                            )
            );

        }
    }
}
