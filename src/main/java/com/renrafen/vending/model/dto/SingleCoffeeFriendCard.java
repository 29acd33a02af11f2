/*
 * Swipeable card for one coffee friend, laid out from coffee_friend_card_view and wired by
 * PlaceHolderView annotations. The library injects the three ImageViews and calls the annotated
 * methods as the card is resolved and dragged. During a drag, the accepted and refused icons show
 * which way the card leans. Each state change and each final swipe is posted on BusManager so
 * other code can react, and final swipes carry the profile's user id.
 */
package com.renrafen.vending.model.dto;

import android.content.Context;
import android.widget.ImageView;

import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.AfterSwipeEvent;
import com.renrafen.vending.manager.eventbus.event.SwipeCancelStateEvent;
import com.renrafen.vending.manager.eventbus.event.SwipeInStateEvent;
import com.renrafen.vending.manager.eventbus.event.SwipeOutStateEvent;
import com.renrafen.vending.model.Profile;

import java.util.Queue;

@Layout(R.layout.coffee_friend_card_view)
public class SingleCoffeeFriendCard {

    @View(R.id.profileImageView)
    private ImageView profileImageView;

    @View(R.id.accepted)
    private ImageView acceptedImageView;

    @View(R.id.refused)
    private ImageView refusedImageView;

    private Profile mProfile;
    private Context mContext;
    private SwipePlaceHolderView mSwipeView;


    /**
     * Static and shared by every card, so it must be assigned before the first card resolves, or
     * onResolved throws a NullPointerException.
     */
    public static volatile Queue<String> mCardNameQueue;

    public SingleCoffeeFriendCard(Context context, Profile profile, SwipePlaceHolderView swipeView) {
        mContext = context;
        mProfile = profile;
        mSwipeView = swipeView;
    }

    /**
     * Adds this card's profile name to the shared queue each time the library resolves the card.
     */
    @Resolve
    private void onResolved() {
        mCardNameQueue.add(mProfile.getName());
    }

    @SwipeOut
    private void onSwipedOut(){
        // Posts SWIPE_OUT with the user id; onSwipeIn posts SWIPE_IN the same way, so listeners
        // tell the direction by that string.
        BusManager.getInstance().post(new AfterSwipeEvent("SWIPE_OUT", mProfile.getUserId()));
    }

    @SwipeIn
    private void onSwipeIn(){
        BusManager.getInstance().post(new AfterSwipeEvent("SWIPE_IN", mProfile.getUserId()));
    }

    /**
     * Hides both icons when a drag is released without a swipe.
     */
    @SwipeCancelState
    private void onSwipeCancelState(){
        acceptedImageView.setVisibility(android.view.View.INVISIBLE);
        refusedImageView.setVisibility(android.view.View.INVISIBLE);
        BusManager.getInstance().post(new SwipeCancelStateEvent());
    }

    @SwipeInState
    private void onSwipeInState(){
        acceptedImageView.setVisibility(android.view.View.VISIBLE);
        refusedImageView.setVisibility(android.view.View.INVISIBLE);
        BusManager.getInstance().post(new SwipeInStateEvent());
    }

    @SwipeOutState
    private void onSwipeOutState(){
        refusedImageView.setVisibility(android.view.View.VISIBLE);
        acceptedImageView.setVisibility(android.view.View.INVISIBLE);
        BusManager.getInstance().post(new SwipeOutStateEvent());
    }
}
