/*
 * Lets the user pick a phone calling code from a searchable list, with the device locale's country
 * offered as a one-tap suggestion above it. When the view is created, the list is built from the
 * regions libphonenumber supports, one row per region holding its display name and "+code". An
 * unsorted full list is kept, and the list the adapter shows is refilled from it and re-sorted on
 * each search or reset. Choosing the suggestion stores the code and country name under temporary
 * shared-preference keys, posts an event to close the screen and records the ISO code in
 * CountryCodeModel. Bus events from elsewhere can clear row selection, reset the list or filter it
 * through the adapter, but only while resumed.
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
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedElementInList;
import com.renrafen.vending.manager.eventbus.event.ClearSelectedRowEvent;
import com.renrafen.vending.manager.eventbus.event.CloseSelectCountryUI;
import com.renrafen.vending.manager.eventbus.event.EnableDisableTouchInView;
import com.renrafen.vending.manager.eventbus.event.OnProductSearchQueryChange;
import com.renrafen.vending.manager.eventbus.event.RefreshListAndNotify;
import com.renrafen.vending.manager.preferences.SharedPreferenceManager;
import com.renrafen.vending.model.singlerow.SingleRowCountryCodeType;
import com.renrafen.vending.ui.adapter.CountryCodeListAdapter;
import com.renrafen.vending.ui.utils.CountryCodeModel;
import com.renrafen.vending.util.WidgetUtil;
import com.renrafen.vending.util.comparator.CountryCodeComparator;
import com.squareup.otto.Subscribe;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SelectCountryCodeFragment extends TrackedFragment implements SearchView.OnQueryTextListener {

    public static final String TAG = "SelectCountryCodeFragment";
    private RecyclerView mRecyclerView;
    private SearchView mSearchView;
    private TextView mCancelButton;
    /**
     * Rows the adapter shows; it is only changed in place, never reassigned, because the adapter
     * holds this same list object.
     */
    private List<SingleRowCountryCodeType> mCountryCodeList = new ArrayList<>();
    /**
     * Every supported region in build order, never sorted; the source for every refill. Both lists
     * hold the same row objects, so a selection flag set through one is seen through the other.
     */
    private List<SingleRowCountryCodeType> mCountryCodeListNotFiltred = new ArrayList<>();
    private CountryCodeListAdapter mCountryCodeListAdapter;
    private TextView flagImg;

    private RelativeLayout suggestedCodeContainer;
    private TextView suggestedCountryName;
    private TextView suggestedCode;


    public SelectCountryCodeFragment() {
        //Required empty constructor
    }

    public static SelectCountryCodeFragment newInstance() {
        SelectCountryCodeFragment fragment = new SelectCountryCodeFragment();
        Bundle data = new Bundle();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_SelectCountryCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance(requireContext()).trackSignUpPhonePrefix(requireActivity());
        BusManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusManager.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_country_code, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.country_code_recyclerview);
        mSearchView = (SearchView) view.findViewById(R.id.search_view_edt);
        mCancelButton = (TextView) view.findViewById(R.id.cancel_title);
        flagImg = view.findViewById(R.id.countryIcon);
        suggestedCountryName = view.findViewById(R.id.country);
        suggestedCode = view.findViewById(R.id.code);
        suggestedCodeContainer = view.findViewById(R.id.suggested_country_code_recyclerview);

        // Must run after the views above are found, since it attaches listeners to them.
        setUpListeners();

        // A flag is built only for a two-letter code made of letters; otherwise the flag view
        // shows a blank.
        if ( Locale.getDefault().getCountry()!=null && Locale.getDefault().getCountry().length() == 2 && Character.isLetter(Locale.getDefault().getCountry().charAt(0)) && Character.isLetter(Locale.getDefault().getCountry().charAt(1))) {

            // Map each letter of the country code to its regional indicator symbol to build the flag emoji
            int flagOffset = 0x1F1E6;
            // The offsets assume uppercase A–Z: for FR, 'F' is 0x46, 0x46 - 0x41 = 5 and 5 +
            // 0x1F1E6 = 0x1F1EB; 'R' likewise gives 0x1F1F7, and that pair renders as the flag.
            int asciiOffset = 0x41;

            int firstChar = Character.codePointAt(Locale.getDefault().getCountry(), 0) - asciiOffset + flagOffset;
            int secondChar = Character.codePointAt(Locale.getDefault().getCountry(), 1) - asciiOffset + flagOffset;

            String flag = new String(Character.toChars(firstChar))
                    + new String(Character.toChars(secondChar));

            flagImg.setText(flag);
        } else {
            flagImg.setText(" ");
        }

        suggestedCountryName.setText(Locale.getDefault().getDisplayCountry());
        suggestedCode.setText(WidgetUtil.getCountryCodeFromIsoCode(requireActivity()));

        // Must run after the views are bound; it builds the lists and adapter and then attaches
        // the adapter.
        refreshRecyclerView();

        SmartVendingAccessibilityManager.getInstance().tellAccessibilityText(getString(R.string.accessibility_country_code), getActivity());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mSearchView.setOnQueryTextListener(this);
    }

    private void setUpListeners() {
        mCancelButton.setOnClickListener(view -> requireActivity().onBackPressed());
        // Posts EnableDisableTouchInView, colors the code, saves code and name under temporary
        // keys, then posts CloseSelectCountryUI; the ISO code is looked up from the shown display
        // name last, so CountryCodeModel gets null when no ISO country has exactly that name.
        suggestedCodeContainer.setOnClickListener(view -> {
            BusManager.getInstance().post(new EnableDisableTouchInView());
            suggestedCode.setTextColor(requireContext().getResources().getColor(R.color.colorPrimary));
            SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", suggestedCode.getText().toString());
            SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", suggestedCountryName.getText().toString());
            BusManager.getInstance().post(new CloseSelectCountryUI());
            CountryCodeModel.INSTANCE.setCode(getCountryCode(suggestedCountryName.getText().toString()));
        });
        mSearchView.setOnQueryTextListener(this);
    }


    /**
     * Reverse lookup from a display name in the default locale to a two-letter ISO code. It maps
     * every ISO country's display name to its code and returns the match, or null when none
     * matches. If two codes share a display name, the later one in getISOCountries wins. The map
     * is rebuilt on each call.
     */
    public String getCountryCode(String countryName) {
        Map<String, String> countryCodeMap = new HashMap<>();
        String[] isoCountryCodes = Locale.getISOCountries();
        for (String code : isoCountryCodes) {
            Locale locale = new Locale("", code);
            countryCodeMap.put(locale.getDisplayCountry(), code);
        }
        return countryCodeMap.get(countryName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The search action drops any selection and restores the full, sorted list.
        if (i == R.id.action_search) {
            clearSelectedElementInList();
            refreshListAndNotify(mCountryCodeListNotFiltred);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onClearSelectedElementInList(ClearSelectedElementInList event){
        clearSelectedElementInList();
    }

    @Subscribe
    public void onRefreshListAndNotify(RefreshListAndNotify event){
        refreshListAndNotify(mCountryCodeListNotFiltred);
    }

    private void clearSelectedElementInList() {
        // Only rows in the shown list are cleared; because rows are shared, they are cleared in
        // the full list too, while rows filtered out keep their flag.
        for (SingleRowCountryCodeType singleRowCountryCodeType : mCountryCodeList) {
            singleRowCountryCodeType.setSelected(false);
        }
    }

    private void refreshListAndNotify(List<SingleRowCountryCodeType> list) {
        // Clear and refill rather than reassign, so the adapter keeps pointing at
        // mCountryCodeList. The argument must not be mCountryCodeList itself, since clear() would
        // empty it before copying. Passing the full list leaves it unsorted, because only the copy
        // is sorted.
        mCountryCodeList.clear();
        mCountryCodeList.addAll(list);
        Collections.sort(mCountryCodeList, new CountryCodeComparator());
        mCountryCodeListAdapter.notifyDataSetChanged();
    }

    private void refreshRecyclerView() {
        fillRecyclerView();
        setupRecyclerView(mRecyclerView);
    }

    private void fillRecyclerView() {
        // Each supported region becomes one row, e.g. region FR gives its display name in the
        // default locale and "+33"; the same row object goes into both lists.
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getActivity());
        Set<String> keySet = phoneUtil.getSupportedRegions();
        mRecyclerView.setVisibility(View.VISIBLE);
        mCountryCodeList.clear();
        mCountryCodeListNotFiltred.clear();
        for (String s : keySet) {
            SingleRowCountryCodeType item = new SingleRowCountryCodeType();
            item.setCountry(new Locale("", s).getDisplayCountry());
            item.setCode("+" + phoneUtil.getCountryCodeForRegion(s));
            mCountryCodeList.add(item);
            mCountryCodeListNotFiltred.add(item);
        }
        Collections.sort(mCountryCodeList, new CountryCodeComparator());
        // The adapter is created here, so setupRecyclerView must run after this method.
        mCountryCodeListAdapter = new CountryCodeListAdapter(getActivity(), mCountryCodeList);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView do its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change clears the selected row elsewhere and refills from the full list, so both
        // narrowing and widening a query work; an empty query restores every row.
        BusManager.getInstance().post(new ClearSelectedRowEvent());
        if (newText.length() > 0) {
            refreshListAndNotify(WidgetUtil.stringLikeOnSingleRowCountryCode(mCountryCodeListNotFiltred, newText));
        } else {
            refreshListAndNotify(mCountryCodeListNotFiltred);
        }
        return false;
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(mCountryCodeListAdapter);
    }

    @Subscribe
    public void onQueryTextChange(OnProductSearchQueryChange event) {
        // Filters through the adapter's own Filter instead of refilling the lists; it needs the
        // adapter built in onCreateView.
        mCountryCodeListAdapter.getFilter().filter(event.newText);
    }
}
