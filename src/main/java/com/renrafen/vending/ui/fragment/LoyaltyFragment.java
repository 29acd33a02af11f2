/*
 * Shows the user's loyalty points and the prize catalog, split into two lists: prizes whose point
 * threshold the user already meets and prizes still out of reach. Each time the fragment resumes
 * it checks Realm for a stored wallet and, if one exists, fetches the catalog over the network.
 * The response is then sorted, turned into card models and written into two lists that back the
 * two RecyclerView adapters. Views and adapters are created in onCreateView, which runs before
 * onResume starts the fetch whose result writes into them. Requests still pending when the
 * fragment pauses are dropped through the shared CompositeDisposable.
 */
package com.renrafen.vending.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import com.renrafen.vending.ui.activity.LoyaltyInfoActivity;
import com.renrafen.vending.ui.activity.SlideTutorialActivity;
import com.renrafen.vending.ui.adapter.CatalogItemCardAdapter;
import com.renrafen.vending.ui.utils.Alert;
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager;
import com.renrafen.vending.ui.widget.dialogs.ErrorDialog;
import com.renrafen.vending.util.FormatUtil;
import com.renrafen.vending.util.NetworkConnectionMonitor;
import com.renrafen.vending.util.OSUtils;
import com.renrafen.vending.util.comparator.LoyaltyCatalogItemComparator;
import com.renrafen.vending.util.network.SmartVendingClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * Screen tracking comes from TrackedFragment through getScreenName; everything else here is driven
 * by the resume/pause cycle and the network callback.
 */
public class LoyaltyFragment extends TrackedFragment {

    public static final String TAG = "LoyaltyFragment";

    /**
     * Intent extra keys read by CatalogItemDetailActivity; the points value is passed as the raw
     * string from the response.
     */
    public static final String USER_CATALOG_POINTS = "USER_CATALOG_POINTS";
    public static final String CATALOG_ITEM_TYPE = "CATALOG_ITEM_TYPE";
    public static final String CATALOG_ITEM_ID = "CATALOG_ITEM_ID";

    /**
     * These two list instances are handed to the adapters in setupRecyclerView and are refilled in
     * place by fillCatalogItemsCard, followed by notifyDataSetChanged on each adapter.
     */
    private List<SingleCatalogItemCard> mSingleCatalogItemCardList = new ArrayList<>();
    private List<SingleCatalogItemCard> mSecondSingleCatalogItemCardList = new ArrayList<>();

    private RecyclerView mCatalogItemsRecyclerView;
    private RecyclerView mSecondCatalogItemsRecyclerView;
    private LinearLayoutManager layoutParams;
    private LinearLayoutManager secondLayoutParams;
    private CatalogItemCardAdapter mCatalogItemAdapter;
    private CatalogItemCardAdapter mSecondCatalogItemAdapter;

    private LottieAnimationView mStarAnimation;


    private MenuItem mRuleInfoButton;

    private int mLoyaltyGetInfo;
    private int mLoyaltyTutorialAcceptedId;

    private int refreshRecyclerCounter = 0;

    private TextView mStarsWalletPackage;
    private TextView expireDate;
    private TextView mLoyaltyConvertionRateText;
    private TextView mChooseAdvancedText;
    private TextView mAdvancedText;
    private LinearLayout mLoyaltyPrivacyLink;
    private ConstraintLayout mFooterCatalogItem;
    private NestedScrollView mFirstNestedScrollView;
    private NestedScrollView mSecondNestedScrollView;
    private Space mSpaceId;
    /**
     * Becomes true after the first successful catalog response and picks which loading indicator
     * later refreshes use.
     */
    private boolean initialized = false;
    private ProgressBar mSpinnerCardInfo;
    private View spinnerContainer;
    /**
     * Holds the catalog request so onPause can drop it before a late response touches views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Request codes passed to startActivityForResult on the host activity, so the results arrive
     * in the activity and not in this fragment.
     */
    public static final int FROM_LOYALTY = 1;

    public static final int FROM_LOYALTY_INFO = 2;

    public static final int FROM_LOYALTY_FIRST_ACCESS = 3;

    /**
     * Length in milliseconds of the count-up animation on the points label.
     */
    public static final int DURATION = 1000;

    @Override
    protected String getScreenName() {
        // Resolved from resources so the tracked screen name follows the app's string table.
        return getString(R.string.Analytics_LoyaltyFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the fragment only receives bus
        // events while it is in the foreground.
        BusManager.getInstance().register(this);

        // The catalog is reloaded on every resume, for example after returning from the detail or
        // info screen, so points and unlock states are current.
        refreshLoyaltyCatalog();
        AnalyticsManager.getInstance(requireContext()).trackLoyaltyPrizes(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        BusManager.getInstance().unregister(this);
        // clear disposes the pending request but keeps the container usable for the next onResume,
        // unlike dispose.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Construct a view for the loyality fragment
        View loyalityFragmentView = layoutInflater.inflate(R.layout.fragment_loyalty, viewGroup, false);

        // Views are looked up once here and kept in fields; later methods assume onCreateView has
        // already run.
        expireDate = loyalityFragmentView.findViewById(R.id.expireDateText);
        mCatalogItemsRecyclerView = loyalityFragmentView.findViewById(R.id.catalogItemsList);
        mSecondCatalogItemsRecyclerView = loyalityFragmentView.findViewById(R.id.secondCatalogItemsList);
        mChooseAdvancedText = loyalityFragmentView.findViewById(R.id.choose_advance_title);
        mAdvancedText = loyalityFragmentView.findViewById(R.id.advance_title);
        mStarsWalletPackage = loyalityFragmentView.findViewById(R.id.starsWalletPackage);
        mFooterCatalogItem = loyalityFragmentView.findViewById(R.id.footerCatalogItem);
        mFirstNestedScrollView = loyalityFragmentView.findViewById(R.id.nestedScrollView);
        mSecondNestedScrollView = loyalityFragmentView.findViewById(R.id.secondNestedScrollView);
        mSpaceId = loyalityFragmentView.findViewById(R.id.spaceId);
        spinnerContainer = loyalityFragmentView.findViewById(R.id.spinnerContainer);
        mSpinnerCardInfo = loyalityFragmentView.findViewById(R.id.spinnerCardInfo);



        // The affordable-items title starts hidden and with text size 0; fillCatalogItemsCard sets
        // size 16 and makes it visible only when at least one item meets its threshold.
        mChooseAdvancedText.setVisibility(View.GONE);
        mChooseAdvancedText.setTextSize(0);

        mAdvancedText.setVisibility(View.GONE);
        // Without this call the fragment would not receive onCreateOptionsMenu, and the info
        // button would not appear.
        setHasOptionsMenu(true);

        // Must run after the lookups above, because it configures the RecyclerViews and scroll
        // views found there.
        setupRecyclerView();

        return loyalityFragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_loyalty, menu);
        // The info button opens LoyaltyInfoActivity; returning false does not consume the click,
        // so normal menu handling still runs.
        mRuleInfoButton = menu.findItem(R.id.action_rule_info);
        mRuleInfoButton.setVisible(true);
        mRuleInfoButton.setOnMenuItemClickListener(item -> {
            Intent infoIntent = new Intent(requireActivity(), LoyaltyInfoActivity.class);
            requireActivity().startActivityForResult(infoIntent, FROM_LOYALTY_INFO);
            return false;
        });
    }

    /**
     * Formats epoch milliseconds as two-digit day, two-digit month and four-digit year separated
     * by slashes, in the device's default time zone.
     */
    private String convertLongToTime(long time) {
        final Date date = new Date(time);
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(date);
    }

    /**
     * Controls the full overlay container, which is separate from the smaller card spinner driven
     * by showOverlayCardInfo.
     */
    private void showTransparentLoading(boolean show) {
        spinnerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void refreshLoyaltyCatalog() {
        // try-with-resources closes the Realm instance once the wallet check is done; the network
        // call does not need it.
        try (Realm realm = Realm.getDefaultInstance()) {
            // The catalog is fetched only when a wallet is stored. The first load shows the card
            // spinner; later loads show the transparent overlay, so the cards already shown stay
            // on screen.
            if (UserWalletDAO.getCurrentWallet(realm) != null) {
                if(initialized) showTransparentLoading(true);
                else showOverlayCardInfo(true);
                // Get loyalty catalog items and the user points available
                callGetCatalog();
            } else {
                // No wallet means nothing is fetched, and the card spinner is hidden so it does
                // not stay on screen.
                showOverlayCardInfo(false);
            }
        }
    }

    private void callGetCatalog() {
        // When offline, a full-screen error is shown whose retry action calls this method again,
        // so connectivity is rechecked before each attempt.
        if(!NetworkConnectionMonitor.Network.isConnected()){
            AlertDialogManager.INSTANCE.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.generic_something_went_wrong_error,
                    getString(R.string.no_connection_check_app_version),
                    R.string.retry,
                    () -> {
                        callGetCatalog();
                        return Unit.INSTANCE;
                    },
                    null,
                    null,
                    null
            );
        } else {
            // Callbacks are moved to the main thread because they update views. The doOn hooks
            // show both indicators when the request starts and hide them when it ends, whether it
            // succeeds or fails.
            disposables.add(SmartVendingClient.INSTANCE.getLoyaltyCatalog(requireContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(x -> {showTransparentLoading(true); showOverlayCardInfo(true);})
                    .doOnTerminate(() -> {showTransparentLoading(false); showOverlayCardInfo(false);})
                    .doOnError(e -> {showTransparentLoading(false); showOverlayCardInfo(false);})
                    .subscribe(
                            loyaltyCatalogResponse -> {
                                // Marks the first successful load, so later refreshes use the
                                // transparent overlay instead of the card spinner.
                                initialized = true;
                                showOverlayCardInfo(false);

                                // A missing or zero end time leaves the expiry label unchanged, so
                                // any text from an earlier load stays.
                                if(loyaltyCatalogResponse.getLoyaltySessionEndTime() != null && loyaltyCatalogResponse.getLoyaltySessionEndTime() != 0) {
                                    String expire = getString(R.string.loyalty_page_expire_date, convertLongToTime(loyaltyCatalogResponse.getLoyaltySessionEndTime()));
                                    expireDate.setText(expire);
                                }
                                showTransparentLoading(true);
                                fillCatalogItemsCard(loyaltyCatalogResponse);
                            },
                            e -> {
                                showOverlayCardInfo(false);
                                showTransparentLoading(false);
                                // Generic error shown to the user
                                if (getFragmentManager().findFragmentByTag("GENERIC_ERROR_RETRY") == null) {
                                    ErrorDialog.newInstance(getString(R.string.generic_temporary_error_retry), getString(R.string.notice_dialog_title))
                                            .show(getFragmentManager(), "GENERIC_ERROR_RETRY");
                                }
                            }
                    ));
        }
    }

    private void goToTutorial() {
        final Intent intentTutorialSlider = new Intent(requireActivity(), SlideTutorialActivity.class);
        intentTutorialSlider.putExtra("SCREEN_TYPE", "LOYALTY_TUTORIAL");
        requireActivity().startActivity(intentTutorialSlider);
    }

    /**
     * Rebuilds both lists from scratch: they are cleared and the adapters notified before new
     * cards are added, so items from an earlier load never remain.
     */
    private void fillCatalogItemsCard(LoyaltyCatalogResponse loyaltyCatalogResponse) {
        showTransparentLoading(false);
        mSingleCatalogItemCardList.clear();
        mSecondSingleCatalogItemCardList.clear();
        mCatalogItemAdapter.notifyDataSetChanged();
        mSecondCatalogItemAdapter.notifyDataSetChanged();
        // The final value is set right away and then overwritten frame by frame by the animation
        // below.
        mStarsWalletPackage.setText(loyaltyCatalogResponse.getLoyaltyUserPoints());
        String pacchettoPunti = loyaltyCatalogResponse.getLoyaltyUserPoints();

        ValueAnimator anim = new ValueAnimator();
        // The points string is parsed as an int, so a non-numeric value throws here. With "120",
        // the label counts up from 0 to 120 over DURATION ms, and each frame writes the animated
        // value as text.
        anim.setObjectValues(Integer.valueOf(0), Integer.valueOf(Integer.parseInt(pacchettoPunti)));
        anim.addUpdateListener(
                valueAnimator -> mStarsWalletPackage.setText(String.valueOf(valueAnimator.getAnimatedValue()))
        );
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        anim.setDuration(DURATION);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        final boolean isFirstPurchase = loyaltyCatalogResponse.isLoyaltyUserFirstPurchase();
        final List<LoyaltyCatalogItem> loyaltyCatalogItemList = loyaltyCatalogResponse.getLoyaltyCatalogItemList();
        // Sorts the response list in place, so cards in both sections follow the comparator's
        // order.
        Collections.sort(loyaltyCatalogItemList, new LoyaltyCatalogItemComparator());
        // Stores the number of catalog items received, including types that produce no card.
        refreshRecyclerCounter = loyaltyCatalogItemList.size();

        for (LoyaltyCatalogItem catalogItem : loyaltyCatalogItemList) {
            // Each item is tagged with the user's points, which are then compared against its
            // threshold below.
            catalogItem.setLoyaltyUserCatalogPoints(pacchettoPunti);
            // Only PROMO_DISCOUNT and ONE_SHOT_GIFT items become cards; items of any other type
            // are skipped without being shown.
            if (catalogItem.getLoyaltyCatalogItemType().equals(LoyaltyCatalogItemType.PROMO_DISCOUNT)) {
                    final SingleCatalogItemDiscountCard singleCatalogItemDiscountCard = new SingleCatalogItemDiscountCard();
                    singleCatalogItemDiscountCard.setLoyaltyCatalogItemType(catalogItem.getLoyaltyCatalogItemType());
                    singleCatalogItemDiscountCard.setmUserCatalogPoints(catalogItem.getLoyaltyUserCatalogPoints());
                    singleCatalogItemDiscountCard.setmCatalogItemDiscountVMType(catalogItem.getLoyaltyCatalogItemDiscountVMType());
                    singleCatalogItemDiscountCard.setmCatalogItemMessage(FormatUtil.getCatalogItemMessageByType(catalogItem.getLoyaltyCatalogItemDiscountVMType(), getContext()));
                    singleCatalogItemDiscountCard.setmCatalogItemPointThreshold(catalogItem.getLoyaltyCatalogItemPointThreshold());
                    singleCatalogItemDiscountCard.setmCatalogItemDays(catalogItem.getLoyaltyCatalogItemDays());
                    singleCatalogItemDiscountCard.setmCatalogItemDiscount(catalogItem.getLoyaltyCatalogItemDiscount());
                    singleCatalogItemDiscountCard.setmCatalogItemUnlockable(catalogItem.isLoyaltyCatalogItemUnlockable());
                    singleCatalogItemDiscountCard.setmCatalogItemImageUrl(catalogItem.getLoyaltyCatalogItemImageUrl());
                    singleCatalogItemDiscountCard.setmUserCatalogPoints(catalogItem.getLoyaltyUserCatalogPoints());
                    // The listener captures this item and the points string, so a tap opens the
                    // detail screen for exactly this card.
                    singleCatalogItemDiscountCard.setmCatalogItemOnClickListener(x -> callCatalogItemDetailActivity(pacchettoPunti, catalogItem));

                    // Both values are parsed as integers. With 120 user points, an item with
                    // threshold 100 goes to the first (affordable) list and reveals its title;
                    // with threshold 150 it goes to the second list.
                    if(Integer.valueOf(catalogItem.getLoyaltyUserCatalogPoints()) >= Integer.valueOf(catalogItem.getLoyaltyCatalogItemPointThreshold())) {
                        mChooseAdvancedText.setVisibility(View.VISIBLE);
                        mChooseAdvancedText.setTextSize(16);
                        mSingleCatalogItemCardList.add(singleCatalogItemDiscountCard);
                    } else {
                        mAdvancedText.setVisibility(View.VISIBLE);
                        mSecondSingleCatalogItemCardList.add(singleCatalogItemDiscountCard);
                    }
            } else if (catalogItem.getLoyaltyCatalogItemType().equals(LoyaltyCatalogItemType.ONE_SHOT_GIFT)) {
                    // Builds the one-shot gift card from the gift-specific fields; unlike the
                    // discount card, no day count or discount value is set.
                    final SingleCatalogItemOneShotCard singleCatalogItemOneShotCard = new SingleCatalogItemOneShotCard();
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemType(catalogItem.getLoyaltyCatalogItemType());
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemWarmGiftNum(catalogItem.getLoyaltyCatalogItemWarmGiftNum());
                    singleCatalogItemOneShotCard.setLoyaltyCatalogItemOneShotVmType(catalogItem.getLoyaltyCatalogItemOneShotVmType());
                    singleCatalogItemOneShotCard.setmCatalogItemMessage(FormatUtil.getCatalogItemMessageByType(catalogItem.getLoyaltyCatalogItemOneShotVmType(), getContext()));
                    singleCatalogItemOneShotCard.setmCatalogItemPointThreshold(catalogItem.getLoyaltyCatalogItemPointThreshold());
                    singleCatalogItemOneShotCard.setmCatalogItemUnlockable(catalogItem.isLoyaltyCatalogItemUnlockable());
                    singleCatalogItemOneShotCard.setmCatalogItemImageUrl(catalogItem.getLoyaltyCatalogItemImageUrl());
                    singleCatalogItemOneShotCard.setmUserCatalogPoints(catalogItem.getLoyaltyUserCatalogPoints());
                    singleCatalogItemOneShotCard.setmCatalogItemOnClickListener(x -> callCatalogItemDetailActivity(pacchettoPunti, catalogItem));

                    // Uses the same threshold split as the discount branch: a user with exactly
                    // the threshold value, for example 100 against 100, lands in the affordable
                    // list.
                    if(Integer.valueOf(catalogItem.getLoyaltyUserCatalogPoints()) >= Integer.valueOf(catalogItem.getLoyaltyCatalogItemPointThreshold())) {
                        mChooseAdvancedText.setVisibility(View.VISIBLE);
                        mChooseAdvancedText.setTextSize(16);
                        mSingleCatalogItemCardList.add(singleCatalogItemOneShotCard);
                    } else {
                        mAdvancedText.setVisibility(View.VISIBLE);
                        mSecondSingleCatalogItemCardList.add(singleCatalogItemOneShotCard);
                    }
            }
        }
        // A single notify per adapter after the loop redraws both lists with everything added
        // above.
        mCatalogItemAdapter.notifyDataSetChanged();
        mSecondCatalogItemAdapter.notifyDataSetChanged();

        // The second title is made visible after every fill, even when every item landed in the
        // first list.
        mAdvancedText.setVisibility(View.VISIBLE);

        // The footer and its spacer are shown only when the response flags the user's first
        // purchase, and are hidden otherwise.
        if(isFirstPurchase) {
            mSpaceId.setVisibility(View.VISIBLE);
            mFooterCatalogItem.setVisibility(View.VISIBLE);
        } else {
            mSpaceId.setVisibility(View.GONE);
            mFooterCatalogItem.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen only when the device reports an internet connection; otherwise it
     * shows an alert whose only action is to close it.
     */
    private void callCatalogItemDetailActivity(String userCatalogPoints, LoyaltyCatalogItem catalogItem) {
        if(!OSUtils.hasInternetConnection(requireActivity())) {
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
            final Intent intent = new Intent(requireActivity(), CatalogItemDetailActivity.class);
            intent.putExtra(CATALOG_ITEM_ID, catalogItem.getLoyaltyCatalogItemId());
            intent.putExtra(USER_CATALOG_POINTS, userCatalogPoints);
            // The item type is sent as its toString value, so the receiving activity gets a string
            // rather than the enum.
            intent.putExtra(CATALOG_ITEM_TYPE, catalogItem.getLoyaltyCatalogItemType().toString());

            // Started from the activity with FROM_LOYALTY, so the result is delivered to the host
            // activity.
            requireActivity().startActivityForResult(intent, FROM_LOYALTY);
        }
    }


    /**
     * Each list uses a vertical LinearLayoutManager inside its own NestedScrollView. Nested
     * scrolling is turned off on both RecyclerViews and both scroll views.
     */
    public void setupRecyclerView() {
        mCatalogItemAdapter = new CatalogItemCardAdapter(getContext(), mSingleCatalogItemCardList, true);
        layoutParams = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        mCatalogItemsRecyclerView.setLayoutManager(layoutParams);
        mCatalogItemsRecyclerView.setNestedScrollingEnabled(false);
        mCatalogItemsRecyclerView.setAdapter(mCatalogItemAdapter);

        mFirstNestedScrollView.setNestedScrollingEnabled(false);

        //secondRecyclerView setup
        secondLayoutParams = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        mSecondCatalogItemAdapter = new CatalogItemCardAdapter(getContext(), mSecondSingleCatalogItemCardList, true);
        mSecondCatalogItemsRecyclerView.setLayoutManager(secondLayoutParams);
        mSecondCatalogItemsRecyclerView.setNestedScrollingEnabled(false);
        mSecondCatalogItemsRecyclerView.setAdapter(mSecondCatalogItemAdapter);

        mSecondNestedScrollView.setNestedScrollingEnabled(false);

    }

    /**
     * Toggles only the card spinner; the overlay container is handled separately by
     * showTransparentLoading.
     */
    private void showOverlayCardInfo(boolean shouldShow){
        if (shouldShow){
            mSpinnerCardInfo.setVisibility(View.VISIBLE);
        } else {
            mSpinnerCardInfo.setVisibility(View.GONE);
        }
    }
}
