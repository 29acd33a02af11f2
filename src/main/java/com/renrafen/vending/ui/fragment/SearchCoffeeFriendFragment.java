/*
 * Shows a stack of swipeable profile cards with reject and accept buttons, and keeps a name label
 * in step with them by polling the static name queue on SingleCoffeeFriendCard. The first page of
 * cards comes from the serialized ClubUser array in the arguments. When the queue is empty after a
 * swipe, the page counter is raised and a next-page request is posted on the event bus, and the
 * answering LoadNextPageCards event adds the new cards. Swipe-state events recolor the text area
 * and the accept button while a card is dragged, but only between onResume and onPause, while the
 * fragment is registered on the bus.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.AfterSwipeEvent;
import com.renrafen.vending.manager.eventbus.event.AfterSwipeInEvent;
import com.renrafen.vending.manager.eventbus.event.GetNextPageCardsUserEvent;
import com.renrafen.vending.manager.eventbus.event.LoadNextPageCards;
import com.renrafen.vending.manager.eventbus.event.SwipeCancelStateEvent;
import com.renrafen.vending.manager.eventbus.event.SwipeInStateEvent;
import com.renrafen.vending.manager.eventbus.event.SwipeOutStateEvent;
import com.renrafen.vending.model.Profile;
import com.renrafen.vending.model.dto.ClubUser;
import com.renrafen.vending.model.dto.SingleCoffeeFriendCard;
import com.renrafen.vending.util.ClubUtil;
import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

public class SearchCoffeeFriendFragment extends TrackedFragment {

    public static final String TAG = "SearchCoffeeFriendFragment";
    private Context mContext;
    private SwipePlaceHolderView mSwipeView;
    private ImageView mRejectBtn, mAcceptBtn;
    private TextView mCardName;
    private TextView mNoCardsFound;
    /**
     * Number of the last page requested; it starts at 1 for the page passed in the arguments and
     * rises by one each time the name queue is found empty after a swipe.
     */
    private int mPagNum;
    private List<Profile> profiles;
    private LinearLayout mTextContainer;
    private ProgressBar mSpinnerLoading;

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_SearchCoffeeFriend);
    }

    public static SearchCoffeeFriendFragment newInstance(Bundle data) {
        // The queue is static and so shared by every instance; replacing it here keeps names left
        // by an earlier instance from showing on the new screen.
        SingleCoffeeFriendCard.mCardNameQueue = new LinkedList<String>();
        SearchCoffeeFriendFragment fragment = new SearchCoffeeFriendFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_coffee_friend, container, false);
        mContext = getActivity().getApplicationContext();
        mSwipeView = (SwipePlaceHolderView) view.findViewById(R.id.swipeView);
        mSpinnerLoading = (ProgressBar) view.findViewById(R.id.spinnerLoading);
        mNoCardsFound = (TextView) view.findViewById(R.id.no_card_found);
        // At most three cards are shown stacked at once.
        mSwipeView.getBuilder()
                .setDisplayViewCount(3)
                .setSwipeDecor(new SwipeDecor()
                        .setPaddingTop(20)
                        .setRelativeScale(0.01f));

        mPagNum = 1;

        // Page 1 is the ClubUser array stored under CLUB_CARDS; ClubUtil turns it into profiles,
        // and one card view is added per profile.
        profiles = ClubUtil.loadCards((ClubUser[]) getArguments().getSerializable("CLUB_CARDS"));
        for (Profile profile : profiles) {
            mSwipeView.addView(new SingleCoffeeFriendCard(mContext, profile, mSwipeView));
        }
        mTextContainer = (LinearLayout) view.findViewById(R.id.textContainer);
        mRejectBtn = (ImageView) view.findViewById(R.id.rejectBtn);
        mAcceptBtn = (ImageView) view.findViewById(R.id.acceptBtn);
        mCardName = (TextView) view.findViewById(R.id.cardName);

        mRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doSwipe(false) throws the top card out as a reject; the accept button below
                // passes true.
                mSwipeView.doSwipe(false);
            }
        });
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeView.doSwipe(true);
            }
        });
        // Show the first name if the queue holds one, otherwise the no-cards message.
        if (!SingleCoffeeFriendCard.mCardNameQueue.isEmpty()) {
            mNoCardsFound.setVisibility(View.GONE);
            String cardName = SingleCoffeeFriendCard.mCardNameQueue.poll();
            mCardName.setText(cardName);
        } else {
            mNoCardsFound.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus handlers below only fire while registered, that is between onResume and onPause.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Subscribe
    public void onSwipeCancelStateEvent(SwipeCancelStateEvent event) {
        mAcceptBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arg_card_button_ok));
        mTextContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.coffeeFriendCardBg));
    }

    @Subscribe
    public void onAfterSwipeEvent(AfterSwipeEvent event) {
        // Reuses the cancel handler to restore the default accept image and background; that
        // handler ignores its argument, so null is passed.
        onSwipeCancelStateEvent(null);
        if (!SingleCoffeeFriendCard.mCardNameQueue.isEmpty()) {
            mNoCardsFound.setVisibility(View.GONE);
            String cardName = SingleCoffeeFriendCard.mCardNameQueue.poll();
            mCardName.setText(cardName);
        } else {
            // Queue is empty, so clear the label, show the spinner and ask for the next page:
            // after page 1 runs out, mPagNum becomes 2 and GetNextPageCardsUserEvent(2) is posted,
            // and onLoadNextPageCards hides the spinner again.
            mCardName.setText("");
            mSpinnerLoading.setVisibility(ProgressBar.VISIBLE);
            mPagNum++;
            BusManager.getInstance().post(new GetNextPageCardsUserEvent(mPagNum));
        }
        // Only swipes of type SWIPE_IN are forwarded, carrying the swiped user's id.
        if (event.swipeType == "SWIPE_IN") {
            BusManager.getInstance().post(new AfterSwipeInEvent(event.userId));
        }
    }

    @Subscribe
    public void onSwipeInStateEvent(SwipeInStateEvent event) {
        mTextContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    @Subscribe
    public void onSwipeOutStateEvent(SwipeOutStateEvent event) {
        mAcceptBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arg_card_button_ok_no));
        mTextContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.skyArgenta));
    }

    @Subscribe
    public void onLoadNextPageCards(LoadNextPageCards cards) {
        // The profiles field is replaced by the new page, and one card is added per profile.
        profiles = ClubUtil.loadCards(cards.rank);
        for (Profile profile : profiles) {
            mSwipeView.addView(new SingleCoffeeFriendCard(mContext, profile, mSwipeView));
        }
        mSpinnerLoading.setVisibility(ProgressBar.INVISIBLE);
        // If the new page put no names in the queue, nothing is left to show, so the stack is
        // cleared and the no-cards message shown; mPagNum is not raised again here.
        if (!SingleCoffeeFriendCard.mCardNameQueue.isEmpty()) {
            mNoCardsFound.setVisibility(View.GONE);
            String cardName = SingleCoffeeFriendCard.mCardNameQueue.poll();
            mCardName.setText(cardName);
        } else {
            mSwipeView.removeAllViews();
            mNoCardsFound.setVisibility(View.VISIBLE);
        }
    }
}
