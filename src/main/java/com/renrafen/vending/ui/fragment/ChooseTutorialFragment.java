/*
 * Screen listing the tutorials a user can choose from. newInstance puts a list of type codes in
 * the arguments; once the view is created, each known code becomes a SelectTutorialItem with an
 * icon, a title, a description and a click action, and the list goes to a NewTutorialAdapter on
 * the RecyclerView. Most actions post a navigation event on the BusManager bus, while the
 * invite-friends entry starts SlideTutorialActivity directly. The fragment is registered on the
 * bus only between onResume and onPause.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.GoToLoyaltyRulesEvent;
import com.renrafen.vending.manager.eventbus.event.GoToTake5RulesEvent;
import com.renrafen.vending.manager.eventbus.event.GoToTutorialEvent;
import com.renrafen.vending.model.SelectTutorialItem;
import com.renrafen.vending.ui.activity.SlideTutorialActivity;
import com.renrafen.vending.ui.adapter.NewTutorialAdapter;

import java.util.ArrayList;

public class ChooseTutorialFragment extends TrackedFragment {

    public static final String TAG = "ChooseTutorialFragment";

    /**
     * Type codes read from the arguments list; SOCIAL_TYPE has no case in setUpTutorials, so it
     * yields no entry.
     */
    public static final int APP_TYPE = 11;
    public static final int SOCIAL_TYPE = 12;
    public static final int LOYALTY_TYPE = 13;
    public static final int TAKE5_TYPE = 14;
    public static final int CALLFRIEND = 15;

    private static final String ARG_TYPES_LIST = "tutorial_types_list";

    private RecyclerView tutorialRecycler;
    private NewTutorialAdapter tutorialAdapter;

    public ChooseTutorialFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment showing the given tutorial types.
     */
    public static ChooseTutorialFragment newInstance(ArrayList<Integer> tutorialTypes) {
        ChooseTutorialFragment fragment = new ChooseTutorialFragment();
        Bundle args = new Bundle();

        // The list's order becomes the order of entries on screen; a null list leads to an empty
        // screen.
        args.putIntegerArrayList(ARG_TYPES_LIST, tutorialTypes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the fragment receives bus events
        // only while it is in the foreground.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }


    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_ChooseTutorial);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_choose_tutorial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        tutorialRecycler = view.findViewById(R.id.tutorial_recycler);

        // Must run after tutorialRecycler is found, because setUpRecycler attaches the adapter to
        // it.
        setUpRecycler();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });
    }


    /**
     * Keeps the order of the argument list, adds a duplicate entry for a repeated code and skips
     * unknown codes; missing arguments or a missing list give an empty list.
     */
    private ArrayList<SelectTutorialItem> setUpTutorials(){
        ArrayList<SelectTutorialItem> tutorialList = new ArrayList<>();
        ArrayList<Integer> tutorialTypes;

        if(getArguments() != null){
            tutorialTypes = getArguments().getIntegerArrayList(ARG_TYPES_LIST);

            if(tutorialTypes != null) {
                for (int a = 0; a < tutorialTypes.size(); a++)
                    switch (tutorialTypes.get(a)) {
                        case APP_TYPE:
                            tutorialList.add(new SelectTutorialItem(R.drawable.mp_features_big_list, R.string.services, R.string.discover_app_tutorial, APP_TYPE, view -> {
                                BusManager.getInstance().post(new GoToTutorialEvent());
                            }));
                            break;

                        case LOYALTY_TYPE:
                            tutorialList.add(new SelectTutorialItem(R.drawable.mp_stars_big_list, R.string.loyalty, R.string.discover_loyalty_tutorial, LOYALTY_TYPE, view -> {
                                BusManager.getInstance().post(new GoToLoyaltyRulesEvent());
                            }));
                            break;

                        case TAKE5_TYPE:
                            tutorialList.add(new SelectTutorialItem(R.drawable.mp_take5_big_list, R.string.take_5_banner_title, R.string.discover_take5_tutorial, TAKE5_TYPE, view -> {
                                BusManager.getInstance().post(new GoToTake5RulesEvent(9));
                            }));
                            break;

                        case CALLFRIEND:
                            tutorialList.add(new SelectTutorialItem(R.drawable.ic_mp_invite_friends, R.string.invite_friend_tutorial, R.string.discover_invite_friends, CALLFRIEND, view -> {
                                // Unlike the other entries, this one opens SlideTutorialActivity
                                // itself and passes the screen to show through the SCREEN_TYPE
                                // extra.
                                Intent mIntent = new Intent(requireContext(), SlideTutorialActivity.class);
                                mIntent.putExtra("SCREEN_TYPE", "CALLFRIEND_TUTORIAL");
                                startActivity(mIntent);
                            }));
                            break;
                        default:
                            break;
                    }
            }
        }
        return tutorialList;
    }

    private void setUpRecycler(){
        // A new adapter is built each time the view is created, so the list is rebuilt from the
        // arguments after each view recreation.
        tutorialAdapter = new NewTutorialAdapter();
        tutorialAdapter.submitItems(setUpTutorials());

        tutorialRecycler.setAdapter(tutorialAdapter);
    }
}
