/*
 * Shows a vertical list of the free vends the user holds, with one row for each machine category
 * whose count is non-zero. onCreateView builds the rows through fillData and stores them in the
 * field, then finds the recycler view, and setupRecyclerView binds an adapter over that same list.
 * Nothing in this class rebuilds the list after the view is created, so the counts are read once
 * per view creation.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrafen.vending.R;
import com.renrafen.vending.model.singlerow.SingleFreeVendWalletListRow;
import com.renrafen.vending.persistence.dao.UserDAO;
import com.renrafen.vending.ui.adapter.FreeVendWalletListAdapter;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.renrafen.vending.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeVendWalletListFragment extends TrackedFragment {
    public static final String TAG = FreeVendWalletListFragment.class.getSimpleName();
    private static final String ARG_SECTION_NUMBER = "section_number";

    private FreeVendWalletListAdapter mFreeVendWalletListAdapter;
    private RecyclerViewEmptySupport mFreeVendWalletListRecylerView;
    /**
     * Rows the adapter displays; onCreateView replaces this with fillData's result before the
     * adapter is built, so the adapter always receives the freshly built list.
     */
    private List<SingleFreeVendWalletListRow> mSingleFreeVendWalletListRows = new ArrayList<SingleFreeVendWalletListRow>();
    private LinearLayoutManager layoutParams;

    public FreeVendWalletListFragment() {
    }

    public static FreeVendWalletListFragment newInstance(int sectionNumber) {
        FreeVendWalletListFragment fragment = new FreeVendWalletListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_FreeVendWalletListFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_vend_wallet_list, container, false);

        // The rows must exist before setupRecyclerView runs, because the adapter is handed this
        // list reference when it is constructed.
        mSingleFreeVendWalletListRows = fillData();

        mFreeVendWalletListRecylerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.freeVendRecyclerView);
        // Declares that item changes do not change the RecyclerView's own size, so it can skip
        // relayout of itself when the rows change.
        mFreeVendWalletListRecylerView.setHasFixedSize(true);
        setupRecyclerView();
        return rootView;
    }

    /**
     * Needs mFreeVendWalletListRecylerView to be set, so it only works after onCreateView has
     * found the view; calling it earlier fails with a NullPointerException. Nested scrolling is
     * turned off so the list does not take part in nested scroll dispatch from an enclosing scroll
     * container.
     */
    public void setupRecyclerView() {
        mFreeVendWalletListAdapter = new FreeVendWalletListAdapter(getActivity(), mSingleFreeVendWalletListRows);

        layoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFreeVendWalletListRecylerView.setLayoutManager(layoutParams);
        mFreeVendWalletListRecylerView.setNestedScrollingEnabled(false);
        mFreeVendWalletListRecylerView.setAdapter(mFreeVendWalletListAdapter);
    }

    /**
     * Reads six per-category counts from UserDAO and adds a row only for each non-zero one, always
     * in the order warm, cold, snack, mixed, non-food, recycle. For example, warm 2, snack 5 and
     * all other counts 0 give two rows: warm with 2, then snack with 5. A negative count is also
     * non-zero and would produce a row, and all zeros give an empty list.
     */
    private List<SingleFreeVendWalletListRow> fillData() {
        List<SingleFreeVendWalletListRow> singleFreeVendWalletListRows = new ArrayList<>();
        int warmNumber = UserDAO.getWarmFreeVendNum();
        int coldNumber = UserDAO.getColdFreeVendNum();
        int snackNumber = UserDAO.getSnackFreeVendNum();
        int mixedNumber = UserDAO.getMixedFreeVendNum();
        int nonFoodFreeVendNumber = UserDAO.getNonFoodFreeVendNum();
        int recycleFreeVendNumber = UserDAO.getFreeRecycleNum();

        // The icon prefix ends with the density bucket from WidgetUtil followed by a slash, so
        // each row's icon is this prefix plus that category's file name.
        String format = "https://vendingapp.example:443/smart-vending-webapp/assets/img/brand-01/notifications/android/preview/" + WidgetUtil.getMonitorDensity(getActivity()) + "/";

        if (warmNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "coffee.png").setName(getString(R.string.vm_type_warm)).setNumber(warmNumber).build());
        if (coldNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "cold.png").setName(getString(R.string.vm_type_cold)).setNumber(coldNumber).build());
        if (snackNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "snack.png").setName(getString(R.string.vm_type_snack)).setNumber(snackNumber).build());
        if (mixedNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "mixed.png").setName(getString(R.string.vm_type_mixed)).setNumber(mixedNumber).build());
        if (nonFoodFreeVendNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "nofood.png").setName(getString(R.string.vm_type_non_food)).setNumber(nonFoodFreeVendNumber).build());
        if (recycleFreeVendNumber != 0)
            singleFreeVendWalletListRows.add(new SingleFreeVendWalletListRow.Builder().setIcon(format + "tritech.png").setName(getString(R.string.vm_type_recycle)).setNumber(recycleFreeVendNumber).build());
        return singleFreeVendWalletListRows;
    }
}
