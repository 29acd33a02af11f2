/*
 * Shows a tutorial pager filled from a screens response that arrives as an event bus message
 * rather than a direct subscription. onCreateView binds the views, fixes every slide to the
 * scrollable item layout and shows the progress bar. The bus handlers are active only while the
 * fragment is resumed, and they react only to events whose requestId equals mGetScreensId. A
 * success event builds the adapter, attaches the indicator and fills itemList, while a failure
 * event finishes the activity with RESULT_CANCELED. onActivityResult forwards an OK or canceled
 * result for request code 5 the same way.
 */
package com.renrafen.vending.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.Screen;
import com.renrafen.vending.model.dto.ScreensResponse;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.adapter.SlideshowPagerAdapter;
import com.renrafen.vending.ui.adapter.SlideshowSlideItem;
import com.renrafen.vending.ui.widget.custom.CircleIndicator;
import com.renrafen.vending.util.exceptions.UserNotFoundException;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SocialTutorialFragment extends Fragment {

    public static final String TAG = SocialTutorialFragment.class.getSimpleName();

    /**
     * Identifier compared against requestId on incoming bus events to pick out the screens
     * response.
     */
    private int mGetScreensId;
    private int tutorialItem;
    private View rootView;
    private ViewPager viewPager;
    private ProgressBar mProgressBar;
    private CircleIndicator indicator;
    private List<SlideshowSlideItem> itemList = new ArrayList<>();
    private SlideshowPagerAdapter adapter;

    public SocialTutorialFragment() {
        //required empty constuctor
    }

    public static SocialTutorialFragment newInstance() {
        Bundle args = new Bundle();
        SocialTutorialFragment fragment = new SocialTutorialFragment();
        fragment.setArguments(args);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        viewPager = rootView.findViewById(R.id.viewpager);
        // Every slide uses the scrollable layout, while each screen's own isScrollable flag is
        // still passed to its slide.
        tutorialItem = R.layout.layout_tutorial_item_scrollable;

        indicator = rootView.findViewById(R.id.circleIndicator);

        mProgressBar = rootView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        UserWalletDAO.getCurrentWalletBrand();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with OK or CANCELED is handled; any other code or result leaves the
        // activity open.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_CANCELED) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
            getActivity().finish();
        }

    }

    @Subscribe
    public void onHttpSuccessResponse(VolleyRequestSuccess evt) {
        // Events for other requests on the shared bus are ignored.
        if (evt.requestId == mGetScreensId) {
            // The adapter's callback opens the default Realm just to look up the user;
            // try-with-resources closes it, and a missing user only prints the stack trace.
            adapter = new SlideshowPagerAdapter(rootView.getContext(), itemList, () -> {
                try (Realm realm = Realm.getDefaultInstance()) {
                    UserDAO.getUser(realm);
                } catch (UserNotFoundException e) {
                    e.printStackTrace();
                }
            });
            // The adapter is set and stored before refreshTutorialList, which calls
            // notifyDataSetChanged on it.
            viewPager.setAdapter(adapter);
            if (indicator != null) {
                indicator.setViewPager(viewPager);
            }
            // The cast throws ClassCastException if a matching event carries a response of another
            // type.
            ScreensResponse screensResponse = (ScreensResponse) evt.response;
            refreshTutorialList(screensResponse);
        }
    }

    /**
     * Clears and rebuilds itemList with one slide per screen in response order, then hides the
     * spinner and refreshes the adapter.
     */
    private void refreshTutorialList(ScreensResponse screensResponse) {
        itemList.clear();
        for (Screen item : screensResponse.getScreens()) {
            SlideshowSlideItem slideshowSlideItem = new SlideshowSlideItem(item.getImageLink(), item.getTitle(), item.getDescription(), item.getIconLink(), tutorialItem, item.isScrollable());
            itemList.add(slideshowSlideItem);
        }

        mProgressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onHttpErrorResponse(VolleyRequestFailed evt) {

        // A failed screens request closes the activity with RESULT_CANCELED and an empty intent.
        if (evt.requestId == mGetScreensId) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
            getActivity().finish();
        }
    }
}
