/*
 * A screen that shows the current user's club and a paged ranking of its members, driven by a
 * stored integer "SOCIAL_STATE" and by events on a shared Otto bus. The fragment posts requests to
 * the bus: the next rank page, the club list, opening the friend search, and search filters. It
 * then reacts to success and error events that fill the rank list or open another activity. While
 * it is resumed it is registered on the bus, so it only handles events that arrive between
 * onResume and onPause. Its views are bound in onCreateView and the menu items in
 * onCreateOptionsMenu. The state and list handlers dereference both, so they need those calls to
 * have run first.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.FilterListEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubCardsUsersErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubCardsUsersSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubUsersErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubUsersSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubsErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubsListEvent;
import com.renrafen.vending.manager.eventbus.event.GetClubsSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.GetNextPageClubUsersErrorEvent;
import com.renrafen.vending.manager.eventbus.event.GetNextPageClubUsersSuccessEvent;
import com.renrafen.vending.manager.eventbus.event.GetRankNextPageEvent;
import com.renrafen.vending.manager.eventbus.event.OpenSearchCoffeeFriendEvent;
import com.renrafen.vending.manager.eventbus.event.RefreshSocialInfo;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.dto.ClubUser;
import com.renrafen.vending.model.singlerow.SingleClubRankRow;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.CurrentClubRealmEntity;
import com.renrafen.vending.ui.activity.CoffeeFriendProfileActivity;
import com.renrafen.vending.ui.activity.SearchCoffeeFriendActivity;
import com.renrafen.vending.ui.adapter.RankListAdapter;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.OSUtils;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the search view's text and expand callbacks so the toolbar search box can post filter
 * events for the rank list.
 */
public class ClubFragment extends TrackedFragment implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    public static final String CLUBS = "CLUBS";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String NO_INTERNET_ERROR_TAG = "NO_INTERNET_ERROR_TAG";
    /**
     * Request code used when starting the friend search activity; onActivityResult only forwards
     * to the superclass.
     */
    private static final int FROM_SEARCH_COFFEE_FRIEND = 1;

    private TextView mMyClub;
    private TextView mMyClubMessage;
    private RecyclerViewEmptySupport mRankRecylerView;
    private RankListAdapter mRankListAdapter;
    private LinearLayoutManager layoutParams;
    /**
     * The same list instance is handed to the adapter in setupRecyclerView, so rows must be
     * changed in place (clear, addAll) followed by notifyDataSetChanged, never by assigning a new
     * list.
     */
    private List<SingleClubRankRow> mSingleClubRankRowList = new ArrayList<>();
    private RelativeLayout mRecyclerViewContainerLayout;
    /**
     * Kept in a field so the listener created in setLastItemScrollListener stays reachable; it is
     * added once per setupRecyclerView call.
     */
    private RecyclerView.OnScrollListener onLastItemScrollListener;
    /**
     * Its visibility doubles as an in-flight flag for page requests: visible means a next page was
     * requested and no success or error event has hidden it yet.
     */
    private ProgressBar mSpinnerNextResults;

    private MenuItem mClubListButton;
    private MenuItem searchMenuItem;

    private RelativeLayout mCfSearchButton;

    /**
     * Overlay and spinner shown while a club list or friend search request is pending; toggled by
     * handleOverlayOnRecyclerView.
     */
    private ImageView mOverlay;
    private ProgressBar mSpinner;

    /**
     * Overlay and spinner for the rank list load; toggled by handleOverlayLoadingOnRecyclerView.
     */
    private ImageView mOverlayLoading;
    private ProgressBar mSpinnerLoading;

    private TextView mSyncTimeValue;
    private RelativeLayout mSyncTime;

    /**
     * Stores the section number in the arguments bundle under ARG_SECTION_NUMBER so it survives
     * fragment recreation by the system.
     */
    public static ClubFragment newInstance(int sectionNumber) {
        ClubFragment fragment = new ClubFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    // Register otto in manager while they are visible
    @Override
    public void onResume() {
        super.onResume();
        // Registration must come before handleClubFragmentSocialState so that events posted from
        // here on reach this fragment's @Subscribe methods.
        BusManager.getInstance().register(this);
        handleClubFragmentSocialState();
    }

    /**
     * Reads the stored social state and sets the header texts and the visibility of the list, sync
     * time and search button to match it. States 0 and 1 show the placeholder header with
     * different messages. State 2 shows the wallet's club and its threshold. States 3 to 6 reveal
     * the list and sync time and leave the texts and search button untouched. Any other stored
     * number changes nothing. It dereferences views bound in onCreateView, so it must not run
     * before that.
     */
    public void handleClubFragmentSocialState() {
        // 999 is used when no social state has been stored
        int socialState = SharedPreferenceManager.get().getInt("SOCIAL_STATE", 999);
        // Every branch except states 3 to 6 hides the loading overlay, because no rank load is
        // shown in those states.
        if (socialState != 999) {
            switch (socialState) {
                case 0:
                    mMyClub.setText(Html.fromHtml(getString(R.string.my_club_placeholder)));
                    mMyClubMessage.setText(R.string.bubble_text_no_user_info);
                    handleOverlayLoadingOnRecyclerView(false);
                    mRecyclerViewContainerLayout.setVisibility(View.GONE);
                    mSyncTime.setVisibility(View.GONE);
                    mCfSearchButton.setVisibility(View.GONE);
                    break;
                case 1:
                    mMyClub.setText(Html.fromHtml(getString(R.string.my_club_placeholder)));
                    mMyClubMessage.setText(R.string.club_list_no_points);
                    handleOverlayLoadingOnRecyclerView(false);
                    mRecyclerViewContainerLayout.setVisibility(View.GONE);
                    mSyncTime.setVisibility(View.GONE);
                    mCfSearchButton.setVisibility(View.GONE);
                    break;
                case 2:
                    // The Realm instance is closed by try-with-resources, so the club entity is
                    // read only inside this block. Its name and threshold are copied into the
                    // views before the block ends.
                    try (Realm realmDAO = Realm.getDefaultInstance()) {
                        CurrentClubRealmEntity club = UserWalletDAO.getClubOfCurrentWallet(realmDAO);
                        if (club != null) {
                            mMyClub.setText(club.getClubName());
                            // The threshold is a boxed value, so null is checked before unboxing.
                            // For example, a threshold of 500 becomes the string "500" inserted
                            // into the club_threshold_message format.
                            if (club.getMinClubAccessPoint() != null){
                                mMyClubMessage.setText(String.format(getString(R.string.club_threshold_message),Long.toString(club.getMinClubAccessPoint())));
                            }
                            else{
                                mMyClubMessage.setText("");
                            }
                            // These views are hidden only when a club was found; with no club the
                            // texts and visibilities keep whatever they showed before.
                            mRecyclerViewContainerLayout.setVisibility(View.GONE);
                            mSyncTime.setVisibility(View.GONE);
                            mCfSearchButton.setVisibility(View.GONE);
                        }
                    }
                    handleOverlayLoadingOnRecyclerView(false);
                    break;
                // States 3 to 6 only reveal the list container and sync time. The search button is
                // shown later by onGetClubUsersSuccessEvent once rows exist.
                case 3:
                case 4:
                case 5:
                case 6:
                    mRecyclerViewContainerLayout.setVisibility(View.VISIBLE);
                    mSyncTime.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        } else {
            mMyClub.setText(Html.fromHtml(getString(R.string.my_club_placeholder_no_social)));
            mMyClubMessage.setText(R.string.my_club_body_placeholder_no_social);
            handleOverlayLoadingOnRecyclerView(false);
            mRecyclerViewContainerLayout.setVisibility(View.GONE);
            mSyncTime.setVisibility(View.GONE);
            mCfSearchButton.setVisibility(View.GONE);
        }
    }

    // Unregister otto in manager while they are not visible
    @Override
    public void onPause() {
        super.onPause();
        // After unregistering, bus events posted while the fragment is paused are not delivered
        // here. Any overlay or spinner still shown stays as it is until a later event or state
        // refresh hides it.
        BusManager.getInstance().unregister(this);
    }

    // Inflate my view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds every view field used by the other methods; the listener and recycler setup below
        // depend on these fields being set first.
        View rootView = inflater.inflate(R.layout.fragment_circles, container, false);
        mMyClub = (TextView) rootView.findViewById(R.id.myClub);
        mMyClubMessage = (TextView) rootView.findViewById(R.id.myClubText);
        mRankRecylerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.rankList);
        View emptyView = rootView.findViewById(R.id.list_empty);
        // The empty view is handed to the custom recycler view, which takes over the empty-state
        // display.
        mRankRecylerView.setEmptyView(emptyView);
        mRankRecylerView.setHasFixedSize(true);
        mRecyclerViewContainerLayout = (RelativeLayout) rootView.findViewById(R.id.recyclerViewContainerLayout);
        mCfSearchButton = (RelativeLayout) rootView.findViewById(R.id.cfSearchButton);
        mSyncTimeValue = (TextView) rootView.findViewById(R.id.syncTimeValue);

        // With a connection, the overlay is shown and an OpenSearchCoffeeFriendEvent is posted.
        // The overlay is hidden again by the GetClubCardsUsers success or error handler. Without a
        // connection only the error dialog appears.
        mCfSearchButton.setOnClickListener(v -> {
            if (OSUtils.hasInternetConnection(getActivity())) {
                handleOverlayOnRecyclerView(true);
                BusManager.getInstance().post(new OpenSearchCoffeeFriendEvent());
            } else {
                showNoInternetErrorDialog();
            }
        });

        mOverlay = (ImageView) rootView.findViewById(R.id.overlay);
        mSpinner = (ProgressBar) rootView.findViewById(R.id.spinner);

        mOverlayLoading = (ImageView) rootView.findViewById(R.id.overlayLoading);
        mSpinnerLoading = (ProgressBar) rootView.findViewById(R.id.spinnerLoading);
        mSpinnerNextResults = (ProgressBar) rootView.findViewById(R.id.spinnerNextResults);

        mSyncTime = (RelativeLayout) rootView.findViewById(R.id.syncTime);

        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and
        // searchMenuItem and mClubListButton would stay null.
        setHasOptionsMenu(true);

        // Runs last because it needs mRankRecylerView and mSpinnerNextResults to be bound.
        setupRecyclerView();

        return rootView;
    }

    /**
     * Wires the shared row list into a new adapter and a vertical linear layout manager, then
     * attaches the paging scroll listener.
     */
    public void setupRecyclerView() {
        mRankListAdapter = new RankListAdapter(getActivity(), mSingleClubRankRowList);
        layoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRankRecylerView.setLayoutManager(layoutParams);

        mRankRecylerView.setAdapter(mRankListAdapter);
        setLastItemScrollListener();
    }

    private void setLastItemScrollListener() {
        onLastItemScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the last completely visible position, so paging starts only when the final
                // row is fully on screen. With 20 rows, position 19 equals size - 1 and triggers a
                // request.
                int lastVisibleItem = layoutParams.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem == mSingleClubRankRowList.size() - 1) {
                    // Skips the request when the spinner is already visible, so repeated scroll
                    // callbacks at the bottom post only one GetRankNextPageEvent per page.
                    if (mSpinnerNextResults.getVisibility() != View.VISIBLE) {
                        showSpinnerUnderRecycler();
                    }
                }
            }
        };
        mRankRecylerView.addOnScrollListener(onLastItemScrollListener);
    }

    private void showSpinnerUnderRecycler() {
        mSpinnerNextResults.setVisibility(View.VISIBLE);
        getNextPage();
    }

    private void getNextPage() {
        BusManager.getInstance().post(new GetRankNextPageEvent());
    }

    private void removeSpinnerFromRecycler() {
        mSpinnerNextResults.setVisibility(View.GONE);
    }

    /**
     * Opens and closes its own Realm instance and returns a plain String, so the result stays
     * usable after the Realm is closed. Returns null when the wallet has no club.
     */
    private String getCurrentClubName() {
        try (Realm realmDAO = Realm.getDefaultInstance()) {
            CurrentClubRealmEntity club = UserWalletDAO.getClubOfCurrentWallet(realmDAO);
            return club != null ? club.getClubName() : null;
        }
    }

    // Override onCreateOptionsMenu to add the club list and search buttons to the toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_open_club_list, menu);
        mClubListButton = menu.findItem(R.id.action_club_list);

        // The club list button takes one of three forms. It is hidden for state 999, shown but
        // disabled for states 0 to 2, and enabled with a click handler for any other value.
        int socialState = SharedPreferenceManager.get().getInt("SOCIAL_STATE", 0);

        if(socialState == 999){
            mClubListButton.setVisible(false);

        }else if(socialState == 0 ||
                socialState == 1 ||
                socialState == 2){

            mClubListButton.setVisible(true);
            // Disabled items are still visible, so the toolbar keeps the same layout across states
            // 0 to 2.
            mClubListButton.setEnabled(false);

        }else{
            mClubListButton.setVisible(true);
            mClubListButton.setIcon(R.drawable.arg_club_list_icon);
            mClubListButton.setEnabled(true);

            mClubListButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (OSUtils.hasInternetConnection(getActivity())) {
                        handleOverlayOnRecyclerView(true);
                        BusManager.getInstance().post(new GetClubsListEvent());
                    } else {
                        showNoInternetErrorDialog();
                    }
                    // Returning false means the click is not consumed here, so the normal menu
                    // dispatch to onOptionsItemSelected still follows.
                    return false;
                }
            });
        }

        searchMenuItem = menu.findItem(R.id.action_search);
        // The action view is the AndroidX SearchView declared in the menu resource; the cast fails
        // if the menu declares another type.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        menu.findItem(R.id.action_search).setOnActionExpandListener(this);
        // searchMenuItem must be assigned above before this call, since
        // setSearchMenuItemVisibility dereferences it.
        setSearchMenuItemVisibility(SharedPreferenceManager.get().getInt("SOCIAL_STATE", 0));
        // Re-applies the social state after the menu exists, so the header and list match the
        // state read for the menu.
        handleClubFragmentSocialState();
    }

    /**
     * Search is shown only when the rank list has rows and the state is not 999, 0, 1 or 2. For
     * example, state 4 with an empty list still hides it. The caller must have created the menu
     * first.
     */
    public void setSearchMenuItemVisibility(int socialState){
        if(mSingleClubRankRowList ==null || mSingleClubRankRowList.isEmpty() || socialState == 999 ||
                socialState == 0 ||
                socialState == 1 ||
                socialState == 2){
            searchMenuItem.setVisible(false);
        }else{
            searchMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumes the search item's selection so it is not passed on; the expand and collapse
        // callbacks handle the search itself.
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_CirclesFragment);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only non-empty text is posted. Clearing the box leaves the last filter in place until
        // the item collapses and onMenuItemActionCollapse posts the empty filter.
        if (newText.length() > 0) {
            FilterListEvent filterListEvent = new FilterListEvent(newText);
            BusManager.getInstance().post(filterListEvent);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // Show a dialog with no internet error message
    private void showNoInternetErrorDialog() {
        // The tag lookup keeps a second dialog from stacking while one is already showing, for
        // example after repeated taps offline.
        if (getFragmentManager().findFragmentByTag(NO_INTERNET_ERROR_TAG) == null) {
            ErrorDialog ed = ErrorDialog.newInstance(
                    getString(R.string.no_internet_connection),
                    getString(R.string.notice_dialog_title));
            ed.show(getFragmentManager(), NO_INTERNET_ERROR_TAG);
        }
    }

    /**
     * The club list and friend search requests use the full overlay, so both their error and
     * success events hide it.
     */
    @Subscribe
    public void onGetClubsErrorEvent(GetClubsErrorEvent event) {
        handleOverlayOnRecyclerView(false);
    }

    @Subscribe
    public void OnRefreshSocialInfo(RefreshSocialInfo event){
        handleClubFragmentSocialState();
    }

    @Subscribe
    public void onGetClubsSuccessEvent(GetClubsSuccessEvent event) {
        handleOverlayOnRecyclerView(false);
    }

    @Subscribe
    public void onGetClubUsersSuccessEvent(GetClubUsersSuccessEvent event) {
        // The sync time from the event is formatted for display before the rows are built.
        mSyncTimeValue.setText(FormatUtil.dateFromTimeInMillis(event.lastSyncTime,getActivity()));
        List<SingleClubRankRow> sacList = new ArrayList<SingleClubRankRow>();
        for (ClubUser clubUser : event.rank) {
            final SingleClubRankRow singleClubRankRow = new SingleClubRankRow();
            singleClubRankRow.setIdUserInClub(clubUser.getUserId());
            singleClubRankRow.setName(clubUser.getFirstName());
            singleClubRankRow.setSurname(clubUser.getSurname());

            // Only coffee friends get a click listener. Tapping one copies the row's fields into
            // extras for the profile screen, and the other rows have no listener.
            if (clubUser.isCoffeeFriend()) {
                singleClubRankRow.setCoffeeFriend(true);
                singleClubRankRow.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getActivity(), CoffeeFriendProfileActivity.class);
                        i.putExtra("CF_NAME", singleClubRankRow.getName());
                        i.putExtra("CF_SURNAME", singleClubRankRow.getSurname());
                        i.putExtra("CF_POINTS", singleClubRankRow.getPoints());
                        i.putExtra("CF_IMG_URL", singleClubRankRow.getUserPicturePath());
                        i.putExtra("CF_IS_LEADER", singleClubRankRow.isLeader());
                        // Every profile opened from this list is sent the club of the current
                        // wallet.
                        i.putExtra("CF_CLUB", getCurrentClubName());
                        i.putExtra("CF_USER_POSITION", singleClubRankRow.getPosition());
                        i.putExtra("CF_USER_EMAIL", singleClubRankRow.getEmail());
                        i.putExtra("CF_USER_BIRTHDAY", singleClubRankRow.getBirthday());
                        i.putExtra("CF_USER_GENDER", singleClubRankRow.getGender());
                        i.putExtra("CF_USER_ID", singleClubRankRow.getIdUserInClub());
                        getActivity().startActivity(i);
                    }
                });
            } else {
                singleClubRankRow.setCoffeeFriend(false);
            }

            singleClubRankRow.setPoints(clubUser.getUserPoints());
            singleClubRankRow.setEmail(clubUser.getEmail());
            singleClubRankRow.setBirthday(FormatUtil.convertDateDBFormatToDeviceFormat(clubUser.getDateOfBirth(), getContext()));
            singleClubRankRow.setGender(clubUser.getSex());

            // Position 1 in the ranking marks the row as leader; every other position, including 0
            // or negative values, is not.
            if (clubUser.getUserPosition() == 1) {
                singleClubRankRow.setLeader(true);
            } else {
                singleClubRankRow.setLeader(false);
            }
            // A link containing "https" anywhere is used as given. Any other non-null link is
            // treated as a relative path and appended to a fixed base URL, so "img/7.png" becomes
            // the base followed by "img/7.png". A null link stays null.
            if(clubUser.getProfileImgLink()!=null && clubUser.getProfileImgLink().contains("https") ) {
                singleClubRankRow.setUserPicturePath(clubUser.getProfileImgLink());
            }
            else{
                String imgProfileUrl = clubUser.getProfileImgLink()!= null ?  "https://app.example:443/smart-vending-webapp/rest/oauth2/app-service/" + clubUser.getProfileImgLink() :  null;
                singleClubRankRow.setUserPicturePath(imgProfileUrl);
            }

            singleClubRankRow.setPosition(clubUser.getUserPosition());

            sacList.add(singleClubRankRow);
        }

        // The first page replaces all current rows, unlike the next-page handler, which appends.
        mSingleClubRankRowList.clear();
        mSingleClubRankRowList.addAll(sacList);
        mRankListAdapter.notifyDataSetChanged();
        // The friend search button appears only when rows exist and a social state other than 999
        // is stored.
        if(mSingleClubRankRowList!=null && !mSingleClubRankRowList.isEmpty() && SharedPreferenceManager.get().getInt("SOCIAL_STATE", 0)!= 999) {
            mCfSearchButton.setVisibility(View.VISIBLE);
        }
        else{
            mCfSearchButton.setVisibility(View.GONE);
        }
        // Re-checked after the list changes because search visibility depends on whether the list
        // is empty; this needs the menu to have been created.
        setSearchMenuItemVisibility(SharedPreferenceManager.get().getInt("SOCIAL_STATE", 0));
        // Hides the loading overlay shown during the rank load; the error handler below hides it
        // as well.
        handleOverlayLoadingOnRecyclerView(false);
    }

    @Subscribe
    public void onGetNextPageClubUsersSuccessEvent(GetNextPageClubUsersSuccessEvent event) {

        // Builds rows the same way as the first-page handler, including the coffee friend click
        // listener, leader flag and image path rules.
        List<SingleClubRankRow> sacList = new ArrayList<SingleClubRankRow>();
        for (ClubUser clubUser : event.rank) {
            final SingleClubRankRow singleClubRankRow = new SingleClubRankRow();
            singleClubRankRow.setIdUserInClub(clubUser.getUserId());
            singleClubRankRow.setName(clubUser.getFirstName());
            singleClubRankRow.setSurname(clubUser.getSurname());

            if (clubUser.isCoffeeFriend()) {
                singleClubRankRow.setCoffeeFriend(true);
                singleClubRankRow.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getActivity(), CoffeeFriendProfileActivity.class);
                        i.putExtra("CF_NAME", singleClubRankRow.getName());
                        i.putExtra("CF_SURNAME", singleClubRankRow.getSurname());
                        i.putExtra("CF_POINTS", singleClubRankRow.getPoints());
                        i.putExtra("CF_IMG_URL", singleClubRankRow.getUserPicturePath());
                        i.putExtra("CF_IS_LEADER", singleClubRankRow.isLeader());
                        i.putExtra("CF_CLUB", getCurrentClubName());
                        i.putExtra("CF_USER_POSITION", singleClubRankRow.getPosition());
                        i.putExtra("CF_USER_EMAIL", singleClubRankRow.getEmail());
                        i.putExtra("CF_USER_BIRTHDAY", singleClubRankRow.getBirthday());
                        i.putExtra("CF_USER_GENDER", singleClubRankRow.getGender());
                        i.putExtra("CF_USER_ID", singleClubRankRow.getIdUserInClub());
                        getActivity().startActivity(i);
                    }
                });
            } else {
                singleClubRankRow.setCoffeeFriend(false);
            }

            singleClubRankRow.setPoints(clubUser.getUserPoints());
            singleClubRankRow.setEmail(clubUser.getEmail());
            singleClubRankRow.setBirthday(FormatUtil.convertDateDBFormatToDeviceFormat(clubUser.getDateOfBirth(), getContext()));
            singleClubRankRow.setGender(clubUser.getSex());
            if (clubUser.getUserPosition() == 1) {
                singleClubRankRow.setLeader(true);
            } else {
                singleClubRankRow.setLeader(false);
            }
            if(clubUser.getProfileImgLink() != null && clubUser.getProfileImgLink().contains("https")){
                singleClubRankRow.setUserPicturePath(clubUser.getProfileImgLink());
            }
            else {
                String imgProfileUrl = clubUser.getProfileImgLink() != null ? "https://app.example:443/smart-vending-webapp/rest/oauth2/app-service/" + clubUser.getProfileImgLink() : null;
                singleClubRankRow.setUserPicturePath(imgProfileUrl);
            }
            singleClubRankRow.setPosition(clubUser.getUserPosition());

            sacList.add(singleClubRankRow);
        }
        // Rows are appended after the existing ones, so the rank keeps growing as the user
        // scrolls; nothing here checks for rows already present.
        mSingleClubRankRowList.addAll(sacList);
        mRankListAdapter.notifyDataSetChanged();
        // Hiding the spinner lets the scroll listener request another page the next time the last
        // row is fully visible.
        removeSpinnerFromRecycler();
    }

    @Subscribe
    public void onGetClubUsersErrorEvent(GetClubUsersErrorEvent event) {
        handleOverlayLoadingOnRecyclerView(false);
    }

    @Subscribe
    public void onGetNextPageClubUsersErrorEvent(GetNextPageClubUsersErrorEvent event) {
        // On error the spinner is hidden too, so scrolling to the bottom again will retry the same
        // request.
        removeSpinnerFromRecycler();
    }

    @Subscribe
    public void onGetClubCardsUsersSuccessEvent(GetClubCardsUsersSuccessEvent event) {
        // The overlay shown by the search button click is hidden before the search activity is
        // started.
        handleOverlayOnRecyclerView(false);
        Intent i = new Intent(getActivity(), SearchCoffeeFriendActivity.class);
        try (Realm realmDAO = Realm.getDefaultInstance()) {
            UserWalletDAO.getClubOfCurrentWallet(realmDAO);

            i.putExtra("CLUB_NAME", event.clubName);
            i.putExtra("CLUB_CARDS", event.rank);
            i.putExtra("CLUB_ID", event.clubId);
            // Started for a result with FROM_SEARCH_COFFEE_FRIEND; the club name, cards and id
            // come from the event.
            startActivityForResult(i, FROM_SEARCH_COFFEE_FRIEND);
        }
    }

    @Subscribe
    public void onGetClubCardsUsersErrorEvent(GetClubCardsUsersErrorEvent event) {
        handleOverlayOnRecyclerView(false);
    }

    /**
     * Uses GONE, so the loading overlay and spinner take no layout space when hidden.
     */
    public void handleOverlayLoadingOnRecyclerView(boolean show) {
        if (show) {
            mSpinnerLoading.setVisibility(View.VISIBLE);
            mOverlayLoading.setVisibility(View.VISIBLE);
        } else {
            mSpinnerLoading.setVisibility(View.GONE);
            mOverlayLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlay and spinner keep their layout space when
     * hidden.
     */
    public void handleOverlayOnRecyclerView(boolean show) {
        if (show) {
            mOverlay.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.VISIBLE);
        } else {
            mOverlay.setVisibility(View.INVISIBLE);
            mSpinner.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search item expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing is the only path that posts an empty filter, since onQueryTextChange ignores
        // empty text.
        FilterListEvent filterListEvent = new FilterListEvent(""); // search for empty string
        BusManager.getInstance().post(filterListEvent);
        return true;
    }
}
