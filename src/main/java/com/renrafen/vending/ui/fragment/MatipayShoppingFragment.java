/*
 * Shows the current wallet's catalog of shopping cards and handles purchase confirmation through
 * event-bus messages. The fragment is registered on the bus only between onResume and onPause, so
 * its @Subscribe handlers run only while it is resumed. onCreateView binds the views and the list,
 * then refreshShoppingCard sets the empty-list text based on whether a wallet exists and shows the
 * loading overlay. HTTP results are routed by comparing their request id with mGetCatalogId or
 * mGetProductDetailId: a catalog result rebuilds the card list shared with the adapter, and a
 * product-detail result opens a web-content dialog. Confirming the purchase dialog posts a
 * purchase-process event for other subscribers.
 */
package com.renrafen.vending.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.manager.eventbus.event.ConfirmPurchaseDialogEvent;
import com.renrafen.vending.manager.eventbus.event.GetCardInfoEvent;
import com.renrafen.vending.manager.eventbus.event.MatipayShoppingPurchaseProcess;
import com.renrafen.vending.manager.eventbus.event.RefreshCatalogEvent;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestFailed;
import com.renrafen.vending.manager.network.http.messages.VolleyRequestSuccess;
import com.renrafen.vending.model.dto.CatalogProductsResponse;
import com.renrafen.vending.model.dto.EcommDetailResponse;
import com.renrafen.vending.model.dto.Product;
import com.renrafen.vending.model.singlerow.SingleIdeaShoppingCard;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.adapter.MatipayShoppingCardAdapter;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ConfirmPurchaseMatipayShoppingDialog;
import com.renrafen.vending.ui.widget.recyclerview.RecyclerViewEmptySupport;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the dialog listener so ConfirmPurchaseMatipayShoppingDialog can call back here on
 * purchase or cancel.
 */
public class MatipayShoppingFragment extends TrackedFragment implements ConfirmPurchaseMatipayShoppingDialog.OnPurchaseButtonClickedListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    public static final String TAG = "MatipayShoppingFragment";

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_IdeaShopping);
    }

    /**
     * The section number goes into the arguments bundle, which is restored when the system
     * recreates the fragment, unlike constructor fields.
     */
    public static MatipayShoppingFragment newInstance(int sectionNumber) {
        MatipayShoppingFragment fragment = new MatipayShoppingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerViewEmptySupport mRecyclerViewEmptySupport;
    private MatipayShoppingCardAdapter mMatipayShoppingCardAdapter;
    private LinearLayoutManager layoutParams;

    private ProgressBar mSpinner;
    private ImageView mOverlay;
    private ProgressBar mSpinnerCardInfo;
    private ImageView mOverlayCardInfo;

    /**
     * The adapter receives this same list instance in setupRecyclerView, so fillCatalog changes it
     * in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SingleIdeaShoppingCard> mSingleIdeaShoppingCard = new ArrayList<>();
    private TextView mEmptyText;

    /**
     * Ids of outstanding requests, compared with each response's requestId to pick which overlay
     * to hide; the catalog id is checked first, so if both held the same value the response would
     * be handled as a catalog.
     */
    private int mGetCatalogId;
    private int mGetProductDetailId;


    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so each resume registers once and a paused
        // fragment receives no events.
        BusManager.getInstance().register(this);
    }


    private void getCatalog() {
        // The overlay stays up until onHttpResponseSuccess or onHttpResponseError sees a response
        // carrying mGetCatalogId.
        showOverlay(true);
    }

    /**
     * Spinner and overlay change together; GONE rather than INVISIBLE means they take no layout
     * space when hidden. The views come from onCreateView, so this must not be called before it.
     */
    private void showOverlay(boolean show) {
        if (show) {
            mSpinner.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);

        } else {
            mSpinner.setVisibility(View.GONE);
            mOverlay.setVisibility(View.GONE);
        }

    }
    /**
     * Same toggle for the card-info overlay, which covers product-detail requests.
     */
    private void showOverlayCardInfo(boolean show) {
        if (show) {
            mSpinnerCardInfo.setVisibility(View.VISIBLE);
            mOverlayCardInfo.setVisibility(View.VISIBLE);
        } else {
            mSpinnerCardInfo.setVisibility(View.GONE);
            mOverlayCardInfo.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_idea_shopping, container, false);

        mRecyclerViewEmptySupport = v.findViewById(R.id.cardsList);
        mEmptyText = v.findViewById(R.id.bodyRow);
        mRecyclerViewEmptySupport.setEmptyView(v.findViewById(R.id.list_empty));

        mOverlay = v.findViewById(R.id.overlay);
        mSpinner = v.findViewById(R.id.spinner);

        mOverlayCardInfo = v.findViewById(R.id.overlayCardInfo);
        mSpinnerCardInfo = v.findViewById(R.id.spinnerCardInfo);

        // The adapter must exist before refreshShoppingCard, because a catalog response ends in
        // notifyDataSetChanged on it.
        setupRecyclerView();
        refreshShoppingCard();
        return v;
    }

    private void refreshShoppingCard() {
        // try-with-resources closes this Realm instance, so the wallet lookup only decides the
        // message and whether loading starts.
        try (Realm realm = Realm.getDefaultInstance()) {
            // With a wallet, the empty text describes an empty catalog and loading begins; without
            // one, it says shopping is not enabled and no overlay is shown.
            if (UserWalletDAO.getCurrentWallet(realm) != null) {
                mEmptyText.setText(R.string.idea_shopping_list_empty);
                getCatalog();
            } else {
                mEmptyText.setText(R.string.ecommerce_shopping_not_enabled);
            }
        }
    }

    public void setupRecyclerView() {
        mMatipayShoppingCardAdapter = new MatipayShoppingCardAdapter(getContext(), mSingleIdeaShoppingCard);
        layoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewEmptySupport.setLayoutManager(layoutParams);
        mRecyclerViewEmptySupport.setNestedScrollingEnabled(false);
        mRecyclerViewEmptySupport.setAdapter(mMatipayShoppingCardAdapter);
    }

    @Subscribe
    public void onConfirmPurchaseDialogEvent(final ConfirmPurchaseDialogEvent event) {
        //Manage multiple click
        if (getFragmentManager().findFragmentByTag(ConfirmPurchaseMatipayShoppingDialog.TAG) == null) {
            // Price, code and currency from the event are passed straight to the dialog, which
            // calls back onPurchaseButtonClicked or onCancelButtonClicked.
            ConfirmPurchaseMatipayShoppingDialog fragment = ConfirmPurchaseMatipayShoppingDialog.newInstance(this, getString(R.string.idea_shopping_purchase_message), event.mEcommercePrice, event.mEcommerceCode, event.mEcommerceCurrency);
            fragment.show(getFragmentManager(), ConfirmPurchaseMatipayShoppingDialog.TAG);
        }

    }

    @Subscribe
    public void onRefreshCatalogEvent(final RefreshCatalogEvent event) {
        // Re-runs the wallet check so the empty text and loading state follow a wallet being added
        // or removed.
        refreshShoppingCard();
    }

    @Subscribe
    public void onHttpResponseSuccess(VolleyRequestSuccess response) {
        if (response.requestId == mGetCatalogId) {
            showOverlay(false);
            fillCatalog(response);
        } else if (response.requestId == mGetProductDetailId) {
            showOverlayCardInfo(false);
            // The cast requires the detail request's response to be an EcommDetailResponse; its
            // content string is shown in a web-view dialog.
            String value = ((EcommDetailResponse)response.response).getContent();
            AlertDialogManager.INSTANCE.showWebViewContentDialog(getActivity(), value);
        }
    }

    @Subscribe
    public void onHttpResponseError(VolleyRequestFailed response) {
        // A failed request only hides its overlay; the card list keeps its previous contents.
        if (response.requestId == mGetCatalogId) {
            showOverlay(false);
        } else if (response.requestId == mGetProductDetailId) {
            showOverlayCardInfo(false);
        }
    }

    private void fillCatalog(VolleyRequestSuccess response) {
        // Clearing first makes each catalog response replace the list: 3 products arriving after
        // an earlier 5 leave 3 cards, not 8.
        mSingleIdeaShoppingCard.clear();
        List<Product> products = ((CatalogProductsResponse) response.response).getCatalog();
        for (Product item : products) {
            SingleIdeaShoppingCard card = new SingleIdeaShoppingCard();
            card.setCardPrice(item.getProductPrice());
            card.setCardUrl(item.getProductImageUrl());
            card.setCardCode(item.getProductCode());
            card.setCardCurrency(item.getProductCurrency());
            mSingleIdeaShoppingCard.add(card);
        }

        // The whole list was rebuilt, so every row is rebound instead of notifying individual
        // positions.
        mMatipayShoppingCardAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPurchaseButtonClicked(ConfirmPurchaseMatipayShoppingDialog dialog, ConfirmPurchaseMatipayShoppingDialog.DismissAction dismissAction) {
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws once state has
        // been saved; the purchase itself is handled by whoever subscribes to
        // MatipayShoppingPurchaseProcess.
        dialog.dismissAllowingStateLoss();
        BusManager.getInstance().post(new MatipayShoppingPurchaseProcess());
    }

    @Subscribe
    public void onGetCardInfoEvent(final GetCardInfoEvent event) {
        // The overlay is hidden only when a response with mGetProductDetailId arrives, whether it
        // succeeded or failed.
        showOverlayCardInfo(true);
        try (Realm realm = Realm.getDefaultInstance()) {
            UserWalletDAO.getCurrentWallet(realm);
        }
    }

    @Override
    public void onCancelButtonClicked(ConfirmPurchaseMatipayShoppingDialog dialog) {
        // Cancelling only dismisses the dialog; no event is posted.
        dialog.dismissAllowingStateLoss();
    }

}
