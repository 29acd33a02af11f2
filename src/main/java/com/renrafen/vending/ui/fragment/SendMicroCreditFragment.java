/*
 * Lets the user choose a contact, or a phone number entered by hand, and an amount of micro
 * credit, then saves the amount and posts a transaction event. The amount moves up and down in
 * steps of the wallet's micro credit step. It cannot go below zero, nor above the local credit and
 * the wallet's maximum vending credit, and every change updates the label and the send button.
 * When ARG_WITHOUT_WALLET is true, only a secondary panel with a button that goes back is shown,
 * and no adapter or contact list is set up. Contacts arrive as a serialized list and are kept as a
 * full list and a displayed list, which search and bus events refresh in place while the fragment
 * is resumed.
 */
package com.renrafen.vending.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrafen.vending.R;
import com.renrafen.vending.manager.contacts.ContactsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.DeselectSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.OnPhoneNumAdded;
import com.renrafen.vending.manager.eventbus.event.OnProductSearchQueryChange;
import com.renrafen.vending.manager.eventbus.event.RefreshListAndNotify;
import com.renrafen.vending.manager.eventbus.event.SendMicroCreditTransactionEvent;
import com.renrafen.vending.manager.eventbus.event.UserForMicroCreditSelected;
import com.renrafen.vending.model.dto.ContactsInfoResponse;
import com.renrafen.vending.model.singlerow.SingleRowContact;
import com.renrafen.vending.model.type.TypeContact;
import com.renrafen.vending.persistence.dao.MicroCreditReceiverDataDAO;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.persistence.entity.WalletRealmEntity;
import com.renrafen.vending.ui.adapter.ContactListAdapter;
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan;
import com.renrafen.vending.ui.widget.dialogs.AddPhoneNumCreditTransferDialog;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.comparator.ContactsComparator;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendMicroCreditFragment extends TrackedFragment implements SearchView.OnQueryTextListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_WITHOUT_WALLET = "ARG_WITHOUT_WALLET";

    // static tag
    public static final String TAG = SendMicroCreditFragment.class.getSimpleName();

    // request identifiers for Contacts loader
    public static final int CONTACTS_ID_LOADER = 1;

    private static final boolean USE_MICRO_CREDIT_THREASHOLD = false;

    // adapter for Contacts recycler view
    private ContactListAdapter mAdapterContacts;

    // contacts list
    private List<SingleRowContact> mListSingleRowContacts = new ArrayList<>();
    /**
     * Full contact list used as the filtering source; each phone number added by hand is appended
     * to it as well.
     */
    private List<SingleRowContact> mListSingleRowContactsNotFiltred = new ArrayList<>();

    // A list of numbers manually added by the user
    private List<String> mAddedPhoneNumbers = new ArrayList<>();

    // recycler view for contacts
    private RecyclerViewEmptySupport mContactsRecyclerView;

    // current credit indicator
    private BigDecimal mCurrentCredit = new BigDecimal("0.00");
    private TextView mCreditPackage;
    /**
     * Amount added or removed by each arrow tap, read from the wallet in onCreate; it stays null
     * when the fragment is opened without a wallet, and in that case the arrows get no listeners.
     */
    private BigDecimal mMinPackage;

    private Button mSendButton;
    private Button mGoToHomeButton;
    private Menu mMenu;
    /**
     * Search field taken from the layout, not from the menu; it is shown only when there are
     * contacts.
     */
    private SearchView mSearchView;


    private static final String MAX_MICRO_CREDIT_TRANSACTION = "1.50";

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_SendMicroCreditFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // newInstance always sets arguments; a missing ARG_WITHOUT_WALLET reads as false, so the
        // wallet step is loaded.
        if (!getArguments().getBoolean(ARG_WITHOUT_WALLET)) {
            // Try-with-resources closes the Realm instance; only the numeric step is kept beyond
            // it.
            try(Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);
                mMinPackage = BigDecimal.valueOf(walletRealmEntity.getWalletMicroCreditStep()); //increase/decrease of minimum micro credit unit
            }
        }
    }

    /**
     * get Actionbar (Toolbar) instance associated to this fragment
     */
    private Toolbar getToolbar() {
        // Looks the toolbar up in the host activity's view tree; the cast fails if the host is not
        // an AppCompatActivity.
        return (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
    }


    /**
     * set toolbar title
     *
     * @param title title of the toolbar
     */
    protected void setToolbarTitle(final String title) {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            final Typeface font = ResourcesCompat.getFont(requireActivity(), R.font.gilroy_regular);
            final SpannableStringBuilder SS = new SpannableStringBuilder(title);
            // Applies the font over the whole title; EXCLUSIVE_INCLUSIVE also extends the span to
            // text later appended at its end.
            SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(SS);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Bus events such as selections and added phone numbers reach this fragment only between
        // this call and onPause.
        BusManager.getInstance().register(this);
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

        // Re-checks the layout's send button, not a menu item.
        shouldActivateSendButton(mSendButton);

        mMenu = menu;

        // Sets this fragment as the listener of the layout's search field, as onCreateView also
        // does.
        mSearchView.setOnQueryTextListener(this);
    }


    private void shouldActivateSendButton(final Button sendButton) {

        if (sendButton != null) {

            // compareTo ignores scale, so 0.00 counts as zero here, where equals(new
            // BigDecimal("0")) would not. The button needs both a selected row and a non-zero
            // amount.
            if(mAdapterContacts.getmSelectedView() != null && mCurrentCredit.compareTo(new BigDecimal("0")) != 0) {
                sendButton.setEnabled(true);
                sendButton.setAlpha(1f);
            } else {
                sendButton.setEnabled(false);
                sendButton.setAlpha(0.4f);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_send_request_product:
                // Stores the amount before posting the event, in the same order as the send
                // button's listener.
                MicroCreditReceiverDataDAO.updateMicroCreditAmount(mCurrentCredit);
                // Send the Transaction event
                BusManager.getInstance().post(new SendMicroCreditTransactionEvent());
                return true;

            case R.id.action_search: {
                // Tapping the search action clears the row selection flags and shows the full
                // list.
                clearSelectedElementInList();
                refreshListAndNotify(mListSingleRowContactsNotFiltred);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param sectionNumber section number
     * @param friendsList friends to show
     * @return A new instance of fragment SendMicroCreditFragment.
     */
    public static SendMicroCreditFragment newInstance(int sectionNumber, ArrayList<ContactsInfoResponse> friendsList) {
        SendMicroCreditFragment fragment = new SendMicroCreditFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // This key must match the one read back in populateFriendsList.
        args.putSerializable("FRIENDS_LIST", friendsList);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_send_micro_credit, container, false);

        View forwardIcon = rootView.findViewById(R.id.nextArrow);
        View backIcon = rootView.findViewById(R.id.backArrow);
        View mainContainer = rootView.findViewById(R.id.mainContainer);
        View secondaryContainer = rootView.findViewById(R.id.secondaryContainer);

        mSendButton = (Button) rootView.findViewById(R.id.send_btn);
        mGoToHomeButton = (Button) rootView.findViewById(R.id.go_to_home_btn);
        mCreditPackage = (TextView) rootView.findViewById(R.id.creditPackage);
        final FloatingActionButton addNumTransferFab = (FloatingActionButton) rootView.findViewById(R.id.add_phone_numb);
        final RelativeLayout noResultView = (RelativeLayout) rootView.findViewById(R.id.list_empty);

        mSearchView = (SearchView) rootView.findViewById(R.id.search_view);
        mContactsRecyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.contacts_recycler_view);
        mContactsRecyclerView.setEmptyView(noResultView);
        mContactsRecyclerView.setHasFixedSize(true);

        // Without a wallet only the secondary container with its back-navigation button is shown;
        // the adapter, the lists and the arrow listeners are not set up.
        if (getArguments().getBoolean(ARG_WITHOUT_WALLET)) {

            mainContainer.setVisibility(View.GONE);
            secondaryContainer.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.INVISIBLE);

            mGoToHomeButton.setOnClickListener(view -> {
                requireActivity().onBackPressed();
            });

        } else {
            mainContainer.setVisibility(View.VISIBLE);
            secondaryContainer.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
            try(Realm realm = Realm.getDefaultInstance()) {
                WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
                // With no current wallet the label keeps the text from the layout.
                if(wallet != null) {
                    WidgetUtil.setTextViewCurrencyCreditPackage(mCreditPackage, mCurrentCredit,
                            wallet.getWalletCurrencyCode(), wallet.getWalletDecimalPlaces());
                }
            }

            mSendButton.setOnClickListener(view -> {
                // Send the Transaction event
                MicroCreditReceiverDataDAO.updateMicroCreditAmount(mCurrentCredit);
                BusManager.getInstance().post(new SendMicroCreditTransactionEvent());
            });

            forwardIcon.setOnClickListener(view -> {
                // Example: amount 1.00 and step 0.50 give 1.50. With local credit 2.00, a max
                // vending credit of 5.0 and an online recharge step of 1, both checks pass (1.50
                // <= 2.00 and 1.50 <= 4.0), so the amount becomes 1.50. A later tap to 2.50
                // exceeds the local credit and is ignored. The checks compare double values, not
                // BigDecimal.
                BigDecimal newValue = mCurrentCredit.add(mMinPackage);
                try(Realm realm = Realm.getDefaultInstance()) {

                    WalletRealmEntity walletRealmEntity = UserWalletDAO.getCurrentWallet(realm);

                    // check against the local credit and the wallet's max credit (-1 means no limit)
                    if(newValue.doubleValue() <= UserDAO.getCurrentLocalCredit().doubleValue())
                        if(newValue.doubleValue() <= (walletRealmEntity.getWalletMaxVmCredit().doubleValue() -
                                walletRealmEntity.getWalletOnlineRechargeStep()) ||
                                walletRealmEntity.getWalletMaxVmCredit().doubleValue() == -1.0)
                            refreshCurrentCreditPackageUI(newValue);
                }
            });

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lowering is refused once the result would go below zero: 0.50 - 0.50 = 0.00
                    // is accepted, but a further tap is ignored.
                    BigDecimal newValue = mCurrentCredit.subtract(mMinPackage);
                    if(newValue.doubleValue() >= 0.0)
                        refreshCurrentCreditPackageUI(newValue);
                }
            });

            addNumTransferFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBottomSheet();
                }
            });

            //populate the friends list
            mListSingleRowContacts = populateFriendsList(this.getArguments());
            // The full list comes from a second conversion of the same arguments, not from a copy
            // of the displayed list.
            mListSingleRowContactsNotFiltred.addAll(populateFriendsList(this.getArguments()));

            mAdapterContacts = new ContactListAdapter(getActivity(), mListSingleRowContacts);
            // If there are contacts showing then show the search widget
            if (mListSingleRowContacts.size() > 0) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }

            //setup the recycler view
            setupRecyclerView();
            // On first creation the amount is 0.00, so this check leaves the button disabled.
            shouldActivateSendButton(mSendButton);
            mSearchView.setOnQueryTextListener(this);

        }

        return rootView;
    }



    /**
     * Returns an empty list rather than null when the argument list is missing or empty.
     */
    private List<SingleRowContact> populateFriendsList(Bundle argument) {
        List<SingleRowContact> singleRowContactsList = new ArrayList<>();
        // Unchecked raw cast of the serialized ArrayList stored by newInstance.
        ArrayList<ContactsInfoResponse> containsCall = (ArrayList) argument.getSerializable("FRIENDS_LIST");


        if (containsCall != null && containsCall.size() > 0) {
                singleRowContactsList = ContactsManager.convertContactsInfo(containsCall, getActivity());
        }

        return singleRowContactsList;
    }


    private void setupRecyclerView() {
        LinearLayoutManager mLayoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mContactsRecyclerView.setLayoutManager(mLayoutParams);
        mContactsRecyclerView.setAdapter(mAdapterContacts);
    }


    /**
     * Sets the new amount, reformats the label with the wallet's currency code and decimal places,
     * and re-checks the send button.
     */
    private void refreshCurrentCreditPackageUI(BigDecimal newValue) {
        mCurrentCredit = newValue;

        // update label
        try(Realm realm = Realm.getDefaultInstance()) {
            WalletRealmEntity wallet = UserWalletDAO.getCurrentWallet(realm);
            WidgetUtil.setTextViewCurrencyCreditPackage(mCreditPackage, newValue,
                    wallet.getWalletCurrencyCode(), wallet.getWalletDecimalPlaces());
        }

        shouldActivateSendButton(mSendButton);
    }


    private void openBottomSheet() {
        // The host activity must implement OnFinishButtonClickedListener, or the cast fails.
        AddPhoneNumCreditTransferDialog addPhoneNumCreditTransferDialog = AddPhoneNumCreditTransferDialog.newInstance((AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener) getActivity());
        addPhoneNumCreditTransferDialog.show(getActivity().getSupportFragmentManager(), AddPhoneNumCreditTransferDialog.TAG);
    }


    @Subscribe
    public void onUserForMicroCreditSelected(final UserForMicroCreditSelected event) {
        // A row was selected in the adapter; the selection stays there, and only the send button
        // is re-evaluated.
        shouldActivateSendButton(mSendButton);
    }


    @Subscribe
    public void onDeselectSelectedRowEvent(final DeselectSelectedRowEvent event) {
        shouldActivateSendButton(mSendButton);
    }


    /**
     * Adds a typed phone number as a new row that is already selected. Existing rows are
     * deselected before the new row is added, so only the new row stays selected. It goes into
     * both lists, but only the displayed one is sorted.
     */
    @Subscribe
    public void onOnPhoneNumAdded(final OnPhoneNumAdded event) {
        mAddedPhoneNumbers.add(event.phoneNum);

        SingleRowContact singleRowContact = createSinglePhoneNumAdded(event.phoneNum);
        clearSelectedElementInList();

        mListSingleRowContacts.add(singleRowContact);
        mListSingleRowContactsNotFiltred.add(singleRowContact);
        Collections.sort(mListSingleRowContacts, new ContactsComparator());

        mAdapterContacts.notifyDataSetChanged();
    }


    private void clearSelectedElementInList() {
        for(SingleRowContact singleRowContact : mListSingleRowContacts) {
            singleRowContact.setSelected(false);
        }
    }


    private SingleRowContact createSinglePhoneNumAdded(String phoneNum) {
        SingleRowContact singleRowContact = new SingleRowContact();

        singleRowContact.setSelected(true);
        singleRowContact.setContactType(TypeContact.PHONE);
        singleRowContact.setContactRecipient(phoneNum);
        singleRowContact.setContactName(phoneNum);

        return singleRowContact;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Asks the adapter to drop its selection before the list changes; the send button is then
        // re-checked against that cleared selection.
        BusManager.getInstance().post(new ClearSelectedRowEvent());
        shouldActivateSendButton(mSendButton);

        if (newText.length() > 0) {
            // filter the list of contacts
            List<SingleRowContact> listSingleRowContacts = WidgetUtil.stringLikeOnSingleRowContact(mListSingleRowContactsNotFiltred, newText);
            refreshListAndNotify(listSingleRowContacts);
        } else {

            refreshListAndNotify(mListSingleRowContactsNotFiltred);
        }

        return false;
    }


    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }


    /**
     * Copies the given rows into the list the adapter holds, sorts them with ContactsComparator
     * and redraws. Passing mListSingleRowContacts itself would empty it before the copy.
     */
    private void refreshListAndNotify(final List<SingleRowContact> listSingleRowContacts) {
        mListSingleRowContacts.clear();
        mListSingleRowContacts.addAll(listSingleRowContacts);
        Collections.sort(mListSingleRowContacts, new ContactsComparator());
        mAdapterContacts.notifyDataSetChanged();
    }


    @Subscribe
    public void onRefreshListAndNotify(final RefreshListAndNotify event) {
        // Restores the full, unfiltered list when another component posts this event.
        refreshListAndNotify(mListSingleRowContactsNotFiltred);
    }


    @Subscribe
    public void onQueryTextChange(final OnProductSearchQueryChange event) {
        // Filters through the adapter's own Filter, apart from the list-based filtering in
        // onQueryTextChange(String).
        mAdapterContacts.getFilter().filter(event.newText);
    }
}
