/*
 * Shows a vertical list of clubs passed in through the fragment arguments. newInstance stores the
 * club array as a serializable argument, and onCreateView reads it back and turns each club into a
 * row model through fillData. setupRecyclerView then hands those rows to the adapter. Rows for
 * clubs where the user has a position get a click handler that posts a ChangeClubEvent on the
 * shared bus, so the actual club switch is done by whichever subscriber listens for that event.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ChangeClubEvent;
import com.renrafen.vending.model.dto.Club;
import com.renrafen.vending.model.singlerow.SingleClubListRow;
import com.renrafen.vending.ui.adapter.ClubsListAdapter;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

public class ClubsListFragment extends TrackedFragment {

    public static final String TAG = "ClubsListFragment";
    protected String getScreenName() {
        return getString(R.string.Analytics_ClubsList);
    }

    private ClubsListAdapter mClubsListAdapter;
    private LinearLayoutManager layoutParams;
    private RecyclerViewEmptySupport mClubsListRecylerView;
    private List<SingleClubListRow> mSingleClubListRows = new ArrayList<>();

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The club array is stored under the key CLUBS, which onCreateView reads back. The section
     * number is stored too, but this class never reads it.
     */
    public static ClubsListFragment newInstance(int sectionNumber, Club[] clubs) {
        ClubsListFragment fragment = new ClubsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putSerializable("CLUBS", clubs);
        fragment.setArguments(args);
        return fragment;
    }

    public ClubsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_clubs_list, container, false);

        // Rows are rebuilt from the arguments every time the view is created, so a recreated view
        // shows the same clubs. The arguments must hold a non-null CLUBS array, because iterating
        // a null array throws a NullPointerException.
        mSingleClubListRows = fillData((Club[]) getArguments().getSerializable("CLUBS"));

        mClubsListRecylerView = view.findViewById(R.id.clubsRecyclerView);
        mClubsListRecylerView.setEmptyView(view.findViewById(R.id.list_empty));
        mClubsListRecylerView.setHasFixedSize(true);

        setupRecyclerView();
        return view;
    }

    /**
     * Must run after mClubsListRecylerView and mSingleClubListRows are set, as onCreateView
     * arranges. The adapter receives the row list built by fillData.
     */
    public void setupRecyclerView() {
        mClubsListAdapter = new ClubsListAdapter(getActivity(), mSingleClubListRows);

        layoutParams = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        mClubsListRecylerView.setLayoutManager(layoutParams);
        mClubsListRecylerView.setNestedScrollingEnabled(false);
        mClubsListRecylerView.setAdapter(mClubsListAdapter);
    }

    /**
     * Fill the data structure of the rows of the club list
     */
    private List<SingleClubListRow> fillData(Club[] clubs) {
        List<SingleClubListRow> singleClubListRows = new ArrayList<>();

        for ( final Club club : clubs ) {
            SingleClubListRow singleClubListRow = new SingleClubListRow();

            singleClubListRow.setClubId(club.getClubId());
            singleClubListRow.setClubName(club.getClubName());
            singleClubListRow.setClubUsersNum(club.getClubUserNumber());
            singleClubListRow.setClubUserPoint(club.getClubPoints());
            singleClubListRow.setCurrentClub(club.isClubCurrent());
            singleClubListRow.setParentClub(club.isClubParent());
            singleClubListRow.setClubUserPosition(club.getClubUserPosition());
            // Only clubs with a non-null user position become clickable; other rows get no
            // listener at all. The listener captures the original Club, so the posted event
            // carries the full object rather than the row copy.
            if (club.getClubUserPosition() != null) {
                singleClubListRow.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BusManager.getInstance().post(new ChangeClubEvent(club));
                    }
                });
            }
            singleClubListRow.setClubNextThreshold(club.getClubNextThreshold());
            singleClubListRow.setClubSessionId(club.getClubSessionId());

            singleClubListRows.add(singleClubListRow);
        }

        return singleClubListRows;
    }
}
