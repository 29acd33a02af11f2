/*
 * Shows a swipeable tutorial whose slides come from a screens request keyed by the "SCREEN_TYPE"
 * extra of the hosting activity's intent. onCreateView binds the views, shows the progress bar and
 * calls getScreens. getScreens either offers a retry dialog when offline, or runs the request on
 * the io scheduler and handles the outcome on the main thread. On success it builds the pager
 * adapter over itemList, wires the circle indicator and then fills itemList through
 * refreshTutorialList. On failure, or when the adapter's finish callback runs, it sets an activity
 * result and finishes the activity.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.dto.Screen;
import com.renrafen.vending.model.dto.ScreensResponse;
import com.renrafen.vending.ui.adapter.SlideshowPagerAdapter;
import com.renrafen.vending.ui.adapter.SlideshowSlideItem;
import com.renrafen.vending.ui.widget.custom.CircleIndicator;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SlideTutorialFragment extends Fragment {

    public static final String TAG = SlideTutorialFragment.class.getSimpleName();

    /**
     * Layout resource for the slide being built; refreshTutorialList overwrites it on every loop
     * pass, so it only holds the choice for the last screen.
     */
    private int tutorialItem;
    private View rootView;
    private String mScreenType;
    private ViewPager viewPager;
    private ImageView closeButton;
    private ProgressBar mProgressBar;
    private Toolbar toolbar;
    private CircleIndicator indicator;
    /**
     * Slide models handed to the adapter; refreshTutorialList clears and refills this same list on
     * each successful response.
     */
    private List<SlideshowSlideItem> itemList = new ArrayList<>();
    private SlideshowPagerAdapter adapter;

    /**
     * Holds the screens request subscription. It is cleared when the view is destroyed, so a
     * response arriving after the view is gone does not run its callbacks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SlideTutorialFragment() {
        //required empty constuctor
    }

    public static SlideTutorialFragment newInstance() {
        Bundle args = new Bundle();
        SlideTutorialFragment fragment = new SlideTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events reach this fragment only between onResume and onPause.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        viewPager = rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.circleIndicator);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        // getStringExtra yields null when the extra is absent, and that null is passed unchanged
        // to the screens request.
        mScreenType = getActivity().getIntent().getStringExtra("SCREEN_TYPE");

        closeButton = rootView.findViewById(R.id.icon_close);
        toolbar = rootView.findViewById(R.id.toolbar);

        // When the fragment is not attached to a context, no request is made and the progress bar
        // stays visible.
        if (getContext() != null) {
            getScreens(mScreenType, getContext());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                getActivity().finish();

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through the activity's normal back handling instead of
                // finishing directly.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    private void getScreens(String screenType, Context context){

        // Offline: nothing is requested, and the dialog's retry action calls getScreens again with
        // the same arguments, so the connectivity check repeats and the dialog can reappear.
        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    getActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        getScreens(screenType, context);
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null);
        } else {

            // The request runs on the io scheduler and both callbacks run on the main thread, so
            // they can touch views directly.
            disposables.add(SmartVendingClient.INSTANCE.getScreens(context, screenType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {})
                    .doOnTerminate(() -> {})
                    .doOnError(r -> {})
                    .subscribe(
                            result -> {
                                // The adapter must exist before refreshTutorialList runs, because
                                // that method calls notifyDataSetChanged on it.
                                adapter = new SlideshowPagerAdapter(rootView.getContext(), itemList, () -> {
                                    Intent returnIntent = new Intent();
                                    // Passes the launching intent's NEW_USER flag back to the
                                    // caller, defaulting to false when absent.
                                    returnIntent.putExtra("NEW_USER", getActivity().getIntent().getBooleanExtra("NEW_USER", false));
                                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                    getActivity().finish();
                                });
                                viewPager.setAdapter(adapter);
                                if (indicator != null) {
                                    // Speaks the subtitle of the slide whose list index equals the
                                    // indicator position; a position outside the list speaks
                                    // nothing.
                                    indicator.setmAccessibilityTutorialListener((viewPagerPosition) -> {
                                        final int position = viewPagerPosition;
                                        int itemListSize = itemList.size();
                                        for (SlideshowSlideItem item : itemList) {
                                            if (position == itemList.indexOf(item))
                                                SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(item.getSubtitle(), getActivity());
                                        }
                                    });
                                    indicator.setViewPager(viewPager);
                                }
                                refreshTutorialList(result);
                            },

                            error -> {
                                // Any request error closes the screen with RESULT_CANCELED.
                                Intent returnIntent = new Intent();
                                getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                                getActivity().finish();
                            }
                    ));

        }
    }

    /**
     * Rebuilds itemList from the response, then hides the progress bar and tells the adapter to
     * redraw; an empty screens list still hides the bar and leaves the pager empty.
     */
    private void refreshTutorialList(ScreensResponse screensResponse) {
        itemList.clear();
        for (Screen item : screensResponse.getScreens()) {
            // For example, a screen with isScrollable true gets layout_tutorial_item_scrollable,
            // and one with false gets layout_tutorial_item.
            if (item.isScrollable()) {
                tutorialItem = R.layout.layout_tutorial_item_scrollable;
            } else {
                tutorialItem = R.layout.layout_tutorial_item;
            }
            SlideshowSlideItem slideshowSlideItem = new SlideshowSlideItem(item.getImageLink(), item.getTitle(), item.getDescription(), item.getIconLink(), tutorialItem, item.isScrollable());
            itemList.add(slideshowSlideItem);
            //call the accessibility method at the opening of the tutorial, it will read the first slide
            SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(itemList.get(0).getSubtitle(), getActivity());
        }

        // Runs after the loop, so the spinner is hidden only once every slide has been added.
        mProgressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

}
