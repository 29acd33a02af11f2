/*
 * Shows the user's friends as a list, lets the user pick who receives club gifts, and posts the
 * picked users' IDs when the send menu action is tapped. Friends arrive as a serialized array in
 * the arguments and are turned into rows in onCreateView. The rows are kept twice: a full list,
 * and a displayed list that the adapter reads and that search queries rewrite in place. Selection
 * changes arrive as bus events, only between onResume and onPause. Each event adds or removes one
 * recipient ID, updates the remaining-gift label and re-checks the send action, which stays
 * untouched until onCreateOptionsMenu has stored the menu.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.contacts.ContactsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.SendClubGiftEvent;
import com.renrafen.vending.manager.eventbus.event.UserSendClubGiftDeselected;
import com.renrafen.vending.manager.eventbus.event.UserSendClubGiftSelected;
import com.renrafen.vending.model.dto.CoffeeFriends;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.adapter.SendClubGiftContactListAdapter;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.comparator.ContactsComparator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendClubGiftFragment extends TrackedFragment implements SearchView.OnQueryTextListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Displayed rows; the adapter is built on this exact list instance, so after onCreateView it
     * is only changed in place (clear/addAll), never reassigned.
     */
    private List<SingleRowContact> mListSingleRowContacts = new ArrayList<>();
    /**
     * Every row received in the arguments; the source for filtering and for restoring the list
     * when the query is emptied.
     */
    private List<SingleRowContact> mListSingleRowContactsNotFiltred = new ArrayList<>();
    private SendClubGiftContactListAdapter mAdapterClubGiftContactList;
    private TextView mAvailableGiftsValue;
    /**
     * Gift count of the current wallet, read once in onCreate; the label returns to this value on
     * each resume and whenever the selection is cleared.
     */
    private Integer mClubGiftNum;
    private RecyclerViewEmptySupport mContactsRecyclerView;
    private RelativeLayout mNoResultView;
    private LinearLayoutManager mLayoutParams;
    private Menu mMenu;
    /**
     * User IDs of the selected recipients, in the order they were selected; turned into an int
     * array when the send action is tapped.
     */
    private ArrayList<Integer> mRecipientUsersId = new ArrayList<>();

    public static final String TAG = SendClubGiftFragment.class.getSimpleName();

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_SendMicroCreditFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mClubGiftNum = UserWalletDAO.getClubGiftNumOfCurrentWallet();

        // reset the recipient users Id
        mRecipientUsersId.clear();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means Otto delivers the selection events
        // only while the fragment is resumed.
        BusManager.getInstance().register(this);

        // Shows the wallet count from onCreate, not the count carried by the last selection event.
        mAvailableGiftsValue.setText(Integer.toString(mClubGiftNum));
    }


    @Override
    public void onPause() {
        super.onPause();

        BusManager.getInstance().unregister(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.send_micro_credit_menu, menu);

        // Uses the freshly inflated menu directly because mMenu is only assigned on the next line.
        shouldActivateSendButton(menu);

        mMenu = menu;

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search item's action view is a SearchView; its text changes are routed to this
        // fragment's onQueryTextChange.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
    }


    /**
     * Enables the send action only when the adapter reports that a gift can be sent, and dims its
     * icon otherwise; with a null menu, before onCreateOptionsMenu has run, it does nothing.
     */
    private void shouldActivateSendButton(final Menu menu) {

        if (menu != null) {

            if(mAdapterClubGiftContactList.checkEnableSendGift()) {
                // button enabled
                menu.findItem(R.id.action_send_request_product).setEnabled(true);
                menu.findItem(R.id.action_send_request_product).getIcon().setAlpha(255); // fully opaque
            } else {
                // button disabled
                menu.findItem(R.id.action_send_request_product).setEnabled(false);
                menu.findItem(R.id.action_send_request_product).getIcon().setAlpha(77); // 30% opaque
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_send_request_product:
                // Example: selecting users 12 and then 40 posts [12, 40]; an empty recipient list
                // posts a zero-length array.
                int[] recipientUsersIdArray = buildIntArray(mRecipientUsersId);
                // Post the Club Gift recipients User IDs
                BusManager.getInstance().post(new SendClubGiftEvent(recipientUsersIdArray));
                return true;

            case R.id.action_search: {
                // The button state is checked again once the selection has been cleared.
                shouldActivateSendButton(mMenu);
                // Tapping the search action drops every selection and shows the full, unfiltered
                // list again.
                clearSelectedElementInList();
                refreshListAndNotify(mListSingleRowContactsNotFiltred);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Unboxes each element in list order; the list is only filled from parseInt results, so it
     * holds no null element.
     */
    private int[] buildIntArray(List<Integer> integers) {
        int[] array = new int[integers.size()];
        int i = 0;
        for (Integer val : integers) {
            array[i++] = val;
        }

        return array;
    }


    public static SendClubGiftFragment newInstance(int sectionNumber, CoffeeFriends[] friendsList) {
        SendClubGiftFragment fragment = new SendClubGiftFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // This key must match the one read back in populateFriendsList.
        args.putSerializable("COFFEE_FRIENDS_LIST", friendsList);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_send_club_gift, container, false);

        mNoResultView = (RelativeLayout) rootView.findViewById(R.id.list_empty);
        mContactsRecyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.contacts_recycler_view);
        mContactsRecyclerView.setEmptyView(mNoResultView);
        mContactsRecyclerView.setHasFixedSize(true);
        mAvailableGiftsValue = (TextView) rootView.findViewById(R.id.availableGiftsValue);

        // The field is reassigned here, before the adapter is created with it; from this point on
        // it is only modified in place.
        mListSingleRowContacts = populateFriendsList(this.getArguments());
        // The full list holds the same row objects as the displayed list, so selection flags set
        // on displayed rows carry over into this list.
        mListSingleRowContactsNotFiltred.clear();
        mListSingleRowContactsNotFiltred.addAll(mListSingleRowContacts);

        mAdapterClubGiftContactList = new SendClubGiftContactListAdapter(getActivity(), mListSingleRowContacts, mClubGiftNum);

        //setup the recycler view
        setupRecyclerView();

        return rootView;
    }


    /**
     * Returns an empty list rather than null when the argument array is missing or empty, so the
     * later copy, sort and adapter setup work on an empty list.
     */
    private List<SingleRowContact> populateFriendsList(Bundle argument) {
        List<SingleRowContact> singleRowContactsList = new ArrayList<>();
        CoffeeFriends[] containsCall = (CoffeeFriends[]) argument.getSerializable("COFFEE_FRIENDS_LIST");

        if (containsCall != null && containsCall.length > 0) {
                singleRowContactsList = ContactsManager.convertCoffeeFriendsInfo(containsCall, getActivity());
        }

        return singleRowContactsList;
    }


    private void setupRecyclerView() {
        mLayoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactsRecyclerView.setLayoutManager(mLayoutParams);
        mContactsRecyclerView.setAdapter(mAdapterClubGiftContactList);
    }


    @Subscribe
    public void onUserSendClubGiftSelected(final UserSendClubGiftSelected event) {

        shouldActivateSendButton(mMenu);

        // update the number of gifts
        mAvailableGiftsValue.setText(Integer.toString(event.clubGiftNum));

        // parseInt throws NumberFormatException if the recipient number is not a decimal integer;
        // a repeated selection event adds the same ID twice.
        mRecipientUsersId.add(Integer.parseInt(event.contactRecipientNum));
    }


    @Subscribe
    public void onUserSendClubGiftDeselected(final UserSendClubGiftDeselected event) {

        shouldActivateSendButton(mMenu);

        // update the number of gifts
        mAvailableGiftsValue.setText(Integer.toString(event.clubGiftNum));

        // Boxing with Integer.valueOf makes remove match by value; remove(int) would treat the ID
        // as a list index. Only the first equal entry is removed.
        mRecipientUsersId.remove(Integer.valueOf(Integer.parseInt(event.contactRecipientNum)));
    }


    /**
     * Resets the selection wherever it is kept: in the adapter (through the bus event), in the
     * recipient IDs, in the gift label and in the selected flag of the rows currently displayed;
     * the send action is then re-checked.
     */
    private void clearSelectedElementInList() {
        // Tells the adapter to drop its own selection. mRecipientUsersId is cleared as well.
        BusManager.getInstance().post(new ClearSelectedRowEvent());
        mRecipientUsersId.clear();

        // reset the number of gifts
        mAvailableGiftsValue.setText(Integer.toString(mClubGiftNum));

        for(SingleRowContact singleRowContact : mListSingleRowContacts) {
            singleRowContact.setSelected(false);
        }

        shouldActivateSendButton(mMenu);
    }


    @Override
    public boolean onQueryTextChange(final String newText) {

        // The send state is checked before the list changes, using the adapter's current
        // selection.
        shouldActivateSendButton(mMenu);

        // A non-empty query filters the full list, so each keystroke starts from all rows rather
        // than narrowing the previous result.
        if (newText.length() > 0) {
            // filter the list of contacts
            List<SingleRowContact> listSingleRowContacts = WidgetUtil.stringLikeOnSingleRowContact(mListSingleRowContactsNotFiltred, newText);
            refreshListAndNotify(listSingleRowContacts);
        } else {
            refreshListAndNotify(mListSingleRowContactsNotFiltred);
        }

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }


    /**
     * Copies the given rows into the list the adapter holds, sorts them with ContactsComparator
     * and redraws. Callers pass the full list or a newly filtered list; passing
     * mListSingleRowContacts itself would empty it before the copy.
     */
    private void refreshListAndNotify(final List<SingleRowContact> listSingleRowContacts) {
        mListSingleRowContacts.clear();
        mListSingleRowContacts.addAll(listSingleRowContacts);
        Collections.sort(mListSingleRowContacts, new ContactsComparator());
        mAdapterClubGiftContactList.notifyDataSetChanged();
    }
}
