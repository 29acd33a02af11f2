/*
 * Presents the loyalty program opt-in screen: a preview of catalog rewards, a consent check that
 * gates the join button, and a privacy policy link. onCreateView takes the catalog response from
 * the host LoyaltyFirstAccessActivity, so the fragment must be attached to that activity type. It
 * then builds the adapter in setupRecyclerView and fills the shared card list in
 * fillCatalogItemsCard. Joining sends the accept request through acceptLoyaltyTutorial; on success
 * the host activity opens LoyaltyActivity for a result. The request subscription lives in a
 * CompositeDisposable that is cleared in onDestroy, and event bus registration is tied to the
 * resume and pause window.
 */
package com.renrafen.vending.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.analytics.AnalyticsManager;
import com.renrafen.vending.manager.eventbus.BusManager;
import com.renrafen.vending.model.dto.LoyaltyCatalogItem;
import com.renrafen.vending.model.dto.LoyaltyCatalogResponse;
import com.renrafen.vending.model.singlerow.SingleCatalogItemCard;
import com.renrafen.vending.model.singlerow.SingleCatalogItemDiscountCard;
import com.renrafen.vending.model.singlerow.SingleCatalogItemOneShotCard;
import com.renrafen.vending.model.type.LoyaltyCatalogItemType;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.ui.activity.CatalogItemDetailActivity;
import com.renrafen.vending.ui.activity.LoyaltyActivity;
import com.renrafen.vending.ui.activity.LoyaltyFirstAccessActivity;
import com.renrafen.vending.ui.activity.PrivacyPolicyActivity;
import com.renrafen.vending.ui.adapter.CatalogItemCardAdapter;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.comparator.LoyaltyCatalogItemComparator;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class LoyaltyFirstAccessFragment extends TrackedFragment {
    public static final String TAG = LoyaltyFirstAccessFragment.class.getSimpleName();

    /**
     * Keys for the extras passed to CatalogItemDetailActivity in callCatalogItemDetailActivity.
     */
    public static final String USER_CATALOG_POINTS = "USER_CATALOG_POINTS";
    public static final String CATALOG_ITEM_ID = "CATALOG_ITEM_ID";
    public static final String CATALOG_ITEM_TYPE = "CATALOG_ITEM_TYPE";
    /**
     * Request code for opening an item detail with startActivityForResult on the host activity,
     * which lets the host's result handling tell this result apart.
     */
    public static final int FROM_LOYALTY = 1;

    private TextView mLoyaltyPrivacyLink;

    private CatalogItemCardAdapter mCatalogItemAdapter;
    private RecyclerView mCatalogItemsRecyclerView;
    /**
     * Shared by reference with CatalogItemCardAdapter. fillCatalogItemsCard clears and refills it
     * in place and then notifies the adapter, so reassigning the field after setupRecyclerView
     * would leave the adapter showing a different list.
     */
    private List<SingleCatalogItemCard> mSingleCatalogItemCardList = new ArrayList<>();
    private NestedScrollView mNestedScrollView;
    private LinearLayoutManager layoutParams;

    private ImageButton checkButton;
    private Button joinButton;

    /**
     * Holds the accept request subscription. Clearing it in onDestroy disposes the request, so its
     * callbacks, which call requireContext and requireActivity, do not run once the fragment is
     * destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected String getScreenName() {
        return getString(R.string.Analytics_LoyaltyFirstAccessFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration lives only while the fragment is resumed; onPause unregisters,
        // which keeps register and unregister paired on every resume and pause cycle.
        BusManager.getInstance().register(this);
        AnalyticsManager.getInstance(requireContext()).trackLoyaltyOnBoarding(requireActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public static LoyaltyFirstAccessFragment newInstance(String param1, String param2) {
        LoyaltyFirstAccessFragment fragment = new LoyaltyFirstAccessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loyalty_first_access, container, false);

        mCatalogItemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.catalogItemsListFirstAccess);
        mLoyaltyPrivacyLink = (TextView) rootView.findViewById(R.id.privacy_text);
        layoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mCatalogItemsRecyclerView.setLayoutManager(layoutParams);
        mCatalogItemsRecyclerView.setNestedScrollingEnabled(false);
        mCatalogItemsRecyclerView.setAdapter(mCatalogItemAdapter);
        checkButton = rootView.findViewById(R.id.check_btn);
        joinButton = rootView.findViewById(R.id.join_btn);
        mNestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        // The tag holds the consent state as a drawable name and starts as unchecked. The click
        // listener compares against this exact string to decide which way to toggle.
        checkButton.setTag("mp_check_ko_dark");

        // The cast assumes the host is LoyaltyFirstAccessActivity, and any other host throws
        // ClassCastException. The response is read once here and used to fill the cards after the
        // adapter exists.
        LoyaltyCatalogResponse loyaltyCatalogResponse = ((LoyaltyFirstAccessActivity) getActivity()).getLoyaltyCatalogResponse();

        mNestedScrollView.setNestedScrollingEnabled(false);

        // When the tag is the unchecked value (compared ignoring case), a click switches to
        // checked and enables join. Any other tag value switches back to unchecked and disables
        // join, so after a click join is enabled exactly while the box shows as checked.
        checkButton.setOnClickListener(v -> {
            if (checkButton.getTag().toString().equalsIgnoreCase("mp_check_ko_dark")) {
                checkButton.setImageResource(R.drawable.mp_check_ok_dark);
                checkButton.setTag("mp_check_ok_dark");
                joinButton.setEnabled(true);
            } else {
                checkButton.setImageResource(R.drawable.mp_check_ko_dark);
                checkButton.setTag("mp_check_ko_dark");
                joinButton.setEnabled(false);
            }
        });

        joinButton.setOnClickListener(v -> acceptLoyaltyTutorial());

        mLoyaltyPrivacyLink.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
            // Opens the policy for reading only, with no acceptance required, and passes the
            // current wallet brand.
            intent.putExtra("HAVE_TO_ACCEPT", false);
            intent.putExtra("WALLET_BRAND", UserWalletDAO.getCurrentWalletBrand());
            startActivity(intent);
        });

        // The order matters: setupRecyclerView creates the adapter that fillCatalogItemsCard
        // notifies at its end, so swapping the two calls would notify a null adapter.
        setupRecyclerView();
        fillCatalogItemsCard(loyaltyCatalogResponse);
        return rootView;
    }

    /**
     * Checks connectivity first. When offline it shows a full-screen error whose retry button runs
     * this method again, so the check repeats on each retry until there is a connection. When
     * online, subscribeOn moves the request onto the IO scheduler even though it comes after
     * observeOn in the chain, while observeOn delivers completion or error on the main thread. Any
     * error ends in a generic error alert.
     */
    private void acceptLoyaltyTutorial() {

        if (!NetworkConnectionMonitor.Network.isConnected()) {
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        // The retry callback is a Kotlin function type that returns Unit, hence
                        // the explicit Unit.INSTANCE after the recursive call.
                        acceptLoyaltyTutorial();
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
            return;
        }

        /* Add the request to the disposables. */
        disposables.add(
                /* Accept the loyalty program. */
                SmartVendingClient.INSTANCE.acceptLoyaltyProgram(requireContext())
                        /* Observe on the UI thread. */
                        .observeOn(AndroidSchedulers.mainThread())
                        /* Subscribe on the I/O thread. */
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(disposable -> {
                        })
                        .doOnTerminate(() -> {
                        })
                        .doOnError(throwable -> {
                        })
                        /* Subscribe. */
                        .subscribe(
                                () -> {
                                    // Runs on the main thread after success: logs the enablement,
                                    // then opens LoyaltyActivity with request code
                                    // FROM_LOYALTY_FIRST_ACCESS on the host activity.
                                    AnalyticsManager.getInstance(requireContext()).logLoyaltyEnabledEvent(UserWalletDAO.getCurrentWalletBrand());
                                    AnalyticsManager.getInstance(requireContext()).trackServicesLoyalty("true");
                                    Intent intent = new Intent(getActivity(), LoyaltyActivity.class);
                                    // Because startActivityForResult is called on the activity
                                    // rather than the fragment, the result goes to the host
                                    // activity's onActivityResult.
                                    getActivity().startActivityForResult(intent, LoyaltyFragment.FROM_LOYALTY_FIRST_ACCESS);
                                },
                                /* Handle error. */
                                throwable -> AlertDialogManager.INSTANCE.showGenericErrorAlert(requireActivity())
                        )


        );
    }

    /**
     * Creates the adapter over mSingleCatalogItemCardList and replaces the adapter and layout
     * manager first set in onCreateView.
     */
    public void setupRecyclerView() {
        mCatalogItemAdapter = new CatalogItemCardAdapter(getContext(), mSingleCatalogItemCardList, false);

        layoutParams = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mCatalogItemsRecyclerView.setLayoutManager(layoutParams);
        mCatalogItemsRecyclerView.setNestedScrollingEnabled(false);
        mCatalogItemsRecyclerView.setAdapter(mCatalogItemAdapter);
    }

    /**
     * Checks connectivity again at tap time, this time through OSUtils. When offline it shows a
     * notice with only a close button. When online it opens the detail screen for a result,
     * passing the item id, the user's points string and the item type's toString value as extras.
     */
    private void callCatalogItemDetailActivity(String userCatalogPoints, LoyaltyCatalogItem loyaltyCatalogItem) {
        if (!OSUtils.hasInternetConnection(getActivity())) {

            AlertDialogManager.INSTANCE.showNewAlertDialog(
                    requireActivity(),
                    new Alert.FullscreenWithMessage(
                            R.string.notice_dialog_title,
                            getString(R.string.error_no_internet_connection),
                            R.string.generic_close,
                            null,
                            null,
                            null
                    ),
                    null
            );

        } else {
            Intent catalogItemDetailIntent = new Intent(getActivity(), CatalogItemDetailActivity.class);
            catalogItemDetailIntent.putExtra(CATALOG_ITEM_ID, loyaltyCatalogItem.getLoyaltyCatalogItemId());
            catalogItemDetailIntent.putExtra(USER_CATALOG_POINTS, userCatalogPoints);
            catalogItemDetailIntent.putExtra(CATALOG_ITEM_TYPE, loyaltyCatalogItem.getLoyaltyCatalogItemType().toString());
            getActivity().startActivityForResult(catalogItemDetailIntent, FROM_LOYALTY);
        }
    }

    /**
     * Only the first two items after sorting are considered, because count starts at 1 and the
     * check passes only for 1 and 2. An item of any other type in those positions uses up a slot
     * without adding a card. For example, a sorted list of ONE_SHOT_GIFT, another type, then
     * PROMO_DISCOUNT yields one card.
     */
    private void fillCatalogItemsCard(LoyaltyCatalogResponse response) {

        mSingleCatalogItemCardList.clear();
        String userCatalogPoints = response.getLoyaltyUserPoints();
        int count = 1;

        List<LoyaltyCatalogItem> loyaltyCatalogItems = response.getLoyaltyCatalogItemList();
        // Sorts the returned list in place with LoyaltyCatalogItemComparator, and that order
        // decides which two items get a preview slot.
        Collections.sort(loyaltyCatalogItems, new LoyaltyCatalogItemComparator());

        for (final LoyaltyCatalogItem loyaltyCatalogItem : loyaltyCatalogItems) {
            // Every item, including the ones beyond the first two, gets the user's points string
            // stored on it.
            loyaltyCatalogItem.setLoyaltyUserCatalogPoints(userCatalogPoints);
            if (count < 3) {
                if (loyaltyCatalogItem.getLoyaltyCatalogItemType().equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)) {
                    SingleCatalogItemDiscountCard singleCatalogItemDiscountCard = new SingleCatalogItemDiscountCard();
                    singleCatalogItemDiscountCard.setLoyaltyCatalogItemType(loyaltyCatalogItem.getLoyaltyCatalogItemType());
                    singleCatalogItemDiscountCard.setmCatalogItemDiscountVMType(loyaltyCatalogItem.getLoyaltyCatalogItemDiscountVMType());
                    singleCatalogItemDiscountCard.setmCatalogItemMessage(FormatUtil.getCatalogItemMessageByType(loyaltyCatalogItem.getLoyaltyCatalogItemDiscountVMType(), getContext()));
                    singleCatalogItemDiscountCard.setmCatalogItemPointThreshold(loyaltyCatalogItem.getLoyaltyCatalogItemPointThreshold());
                    singleCatalogItemDiscountCard.setmCatalogItemDays(loyaltyCatalogItem.getLoyaltyCatalogItemDays());
                    singleCatalogItemDiscountCard.setmCatalogItemDiscount(loyaltyCatalogItem.getLoyaltyCatalogItemDiscount());
                    singleCatalogItemDiscountCard.setmCatalogItemUnlockable(loyaltyCatalogItem.isLoyaltyCatalogItemUnlockable());
                    singleCatalogItemDiscountCard.setmCatalogItemImageUrl(loyaltyCatalogItem.getLoyaltyCatalogItemImageUrl());
                    singleCatalogItemDiscountCard.setmUserCatalogPoints(loyaltyCatalogItem.getLoyaltyUserCatalogPoints());

                    // The listener captures the points and this particular item, so a tap opens
                    // the detail for the card that was tapped.
                    singleCatalogItemDiscountCard.setmCatalogItemOnClickListener(v -> callCatalogItemDetailActivity(userCatalogPoints, loyaltyCatalogItem));
                    mSingleCatalogItemCardList.add(singleCatalogItemDiscountCard);

                } else if (loyaltyCatalogItem.getLoyaltyCatalogItemType().equals(LoyaltyCatalogItemType.ONE_SHOT_GIFT)) {
                    SingleCatalogItemOneShotCard singleCatalogItemOneShotCard = new SingleCatalogItemOneShotCard();
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemType(loyaltyCatalogItem.getLoyaltyCatalogItemType());
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemWarmGiftNum(loyaltyCatalogItem.getLoyaltyCatalogItemWarmGiftNum());
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemOneShotVmType(loyaltyCatalogItem.getLoyaltyCatalogItemOneShotVmType());
                    singleCatalogItemOneShotCard.setmCatalogItemMessage(FormatUtil.getCatalogItemMessageByType(loyaltyCatalogItem.getLoyaltyCatalogItemOneShotVmType(), getContext()));
                    singleCatalogItemOneShotCard.setmCatalogItemPointThreshold(loyaltyCatalogItem.getLoyaltyCatalogItemPointThreshold());
                    singleCatalogItemOneShotCard.setmCatalogItemUnlockable(loyaltyCatalogItem.isLoyaltyCatalogItemUnlockable());
                    singleCatalogItemOneShotCard.setmCatalogItemImageUrl(loyaltyCatalogItem.getLoyaltyCatalogItemImageUrl());
                    singleCatalogItemOneShotCard.setmUserCatalogPoints(loyaltyCatalogItem.getLoyaltyUserCatalogPoints());

                    singleCatalogItemOneShotCard.setmCatalogItemOnClickListener(v -> callCatalogItemDetailActivity(userCatalogPoints, loyaltyCatalogItem));
                    mSingleCatalogItemCardList.add(singleCatalogItemOneShotCard);

                }
            }
            count++;
        }

        // A full refresh is used because the list was cleared and rebuilt rather than changed item
        // by item.
        mCatalogItemAdapter.notifyDataSetChanged();
    }
}
